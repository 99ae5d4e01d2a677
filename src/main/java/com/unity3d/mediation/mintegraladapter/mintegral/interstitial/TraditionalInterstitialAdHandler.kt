/*
 * Wraps the SDK's traditional interstitial handler for one placement and unit; the adapter chooses
 * it when adm is null or empty. The SDK listener is attached when the handler is built, so load
 * results and show events reach it from the first call.
 */
package com.unity3d.mediation.mintegraladapter.mintegral.interstitial

import android.content.Context
import com.mbridge.msdk.out.InterstitialVideoListener
import com.mbridge.msdk.out.MBInterstitialVideoHandler
import com.unity3d.mediation.mintegraladapter.mintegral.RequestData

class TraditionalInterstitialAdHandler(
    context: Context,
    requestData: RequestData,
    listener: InterstitialVideoListener
) : InterstitialAdHandler
{
    private val adHandler = MBInterstitialVideoHandler(context, requestData.placementId, requestData.unitId).also {
        it.setInterstitialVideoListener(listener)
    }

    // This is a plain load with no bid payload, so requestData.adm is not used here.
    override fun load()
    {
        adHandler.load()
    }


    override fun isReady(): Boolean
    {
        // Reports the SDK's own ready state, which the adapter's show depends on. After a show,
        // the tests see this report false again.
        return adHandler.isReady
    }


    override fun show()
    {
        adHandler.show()
    }

}
