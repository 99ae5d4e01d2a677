/*
 * Wraps the non-bidding Mintegral rewarded video handler behind RewardedAdHandler. Both ids are
 * read once, when the handler is built, so requestData is not kept as a field.
 */
package com.unity3d.mediation.mintegraladapter.mintegral.rewarded

import android.content.Context
import com.mbridge.msdk.out.MBRewardVideoHandler
import com.mbridge.msdk.out.RewardVideoListener
import com.mbridge.msdk.video.bt.module.b.g
import com.unity3d.mediation.mintegraladapter.mintegral.RequestData

class TraditionalRewardedAdHandler(
    context: Context,
    requestData: RequestData,
    listener: RewardVideoListener
) : RewardedAdHandler
{
    private val adHandler = MBRewardVideoHandler(context, requestData.placementId, requestData.unitId).also {
        // The cast throws ClassCastException at construction unless the listener also implements
        // g.
        it.setRewardVideoListener(listener as g)
    }

    override fun load()
    {
        adHandler.load()
    }


    override fun isReady(): Boolean
    {
        return adHandler.isReady
    }


    override fun show()
    {
        adHandler.show()
    }

}
