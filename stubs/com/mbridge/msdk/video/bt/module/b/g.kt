// Stand-in for the Mintegral SDK, which no registry serves: the listener type its reward video
// handlers take.
package com.mbridge.msdk.video.bt.module.b

import com.mbridge.msdk.out.RewardVideoListener

interface g : RewardVideoListener
