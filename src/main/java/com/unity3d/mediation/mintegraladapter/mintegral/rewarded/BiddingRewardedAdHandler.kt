/*
 * Loads and shows a Mintegral rewarded video won through bidding. The SDK handler is built once,
 * at construction, from the placement and unit ids. Loading passes the bid payload in
 * requestData.adm, and the ready check and show use the bid-specific calls.
 */
package com.unity3d.mediation.mintegraladapter.mintegral.rewarded

import android.content.Context
import com.mbridge.msdk.out.MBBidRewardVideoHandler
import com.mbridge.msdk.out.RewardVideoListener
import com.mbridge.msdk.video.bt.module.b.g
import com.unity3d.mediation.mintegraladapter.mintegral.RequestData

class BiddingRewardedAdHandler(
    context: Context,
    private val requestData: RequestData,
    listener: RewardVideoListener
) : RewardedAdHandler
{
    private val adHandler = MBBidRewardVideoHandler(context, requestData.placementId, requestData.unitId).also {
        // The listener must also implement g, or this cast throws ClassCastException while the
        // handler is being built.
        it.setRewardVideoListener(listener as g)
    }


    override fun load()
    {
        adHandler.loadFromBid(requestData.adm)
    }


    override fun isReady(): Boolean
    {
        // Reads the bid-side ready flag, which is the one that matches loadFromBid and
        // showFromBid.
        return adHandler.isBidReady
    }


    override fun show()
    {
        adHandler.showFromBid()
    }
    
}
