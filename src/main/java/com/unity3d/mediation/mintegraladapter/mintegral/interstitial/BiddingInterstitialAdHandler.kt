/*
 * Wraps the SDK's bid interstitial handler for one placement and unit. The host-side SDK listener
 * is attached when the handler is built, so load results, readiness and show events all report
 * through it. The adapter builds a new instance of this class for every load.
 */
package com.unity3d.mediation.mintegraladapter.mintegral.interstitial

import android.content.Context
import com.mbridge.msdk.out.InterstitialVideoListener
import com.mbridge.msdk.out.MBBidInterstitialVideoHandler
import com.unity3d.mediation.mintegraladapter.mintegral.RequestData

class BiddingInterstitialAdHandler(
    context: Context,
    private val requestData: RequestData,
    listener: InterstitialVideoListener
) : InterstitialAdHandler
{
    // The listener is attached inside the property initializer, before load can be called, so no
    // load result is delivered without a receiver.
    private val adHandler = MBBidInterstitialVideoHandler(context, requestData.placementId, requestData.unitId).also {
        it.setInterstitialVideoListener(listener)
    }


    // Loads from the bid payload in requestData.adm. isReady and show use the matching bid
    // variants.
    override fun load()
    {
        adHandler.loadFromBid(requestData.adm)
    }


    override fun isReady(): Boolean
    {
        // Uses the bid-specific ready flag to match loadFromBid, and the adapter's show depends on
        // this value.
        return adHandler.isBidReady
    }


    override fun show()
    {
        adHandler.showFromBid()
    }

}
