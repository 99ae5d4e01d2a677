/*
 * Adapts Mintegral interstitials to the mediation host's ad interface. createAd returns an ad
 * object that keeps the host's latest load and show listeners plus one SDK listener. load builds a
 * bid or traditional handler around that SDK listener and starts it; show plays the handler only
 * if it reports ready. SDK callbacks pass through the shared listener to whichever host listeners
 * were stored last, so load must come before show, and each show's callbacks go to the listener
 * passed to that show.
 */
package com.unity3d.mediation.mintegraladapter

import android.content.Context
import com.mbridge.msdk.out.InterstitialVideoListener
import com.unity3d.mediation.mediationadapter.MediationAdapterConfiguration
import com.unity3d.mediation.mediationadapter.ad.interstitial.IMediationInterstitialAd
import com.unity3d.mediation.mediationadapter.ad.interstitial.IMediationInterstitialAdapter
import com.unity3d.mediation.mediationadapter.ad.interstitial.IMediationInterstitialLoadListener
import com.unity3d.mediation.mediationadapter.ad.interstitial.IMediationInterstitialShowListener
import com.unity3d.mediation.mediationadapter.errors.AdapterLoadError
import com.unity3d.mediation.mediationadapter.errors.AdapterShowError
import com.unity3d.mediation.mintegraladapter.mintegral.RequestData
import com.unity3d.mediation.mintegraladapter.mintegral.interstitial.BiddingInterstitialAdHandler
import com.unity3d.mediation.mintegraladapter.mintegral.interstitial.InterstitialAdHandler
import com.unity3d.mediation.mintegraladapter.mintegral.interstitial.TraditionalInterstitialAdHandler

internal class InterstitialAdapter : IMediationInterstitialAdapter
{
    override fun createAd(context: Context, parameters: MediationAdapterConfiguration): IMediationInterstitialAd
    {
        // Parameters are parsed once here. A non-empty adm makes every load a bidding load.
        val data = RequestData(parameters)

        return object : IMediationInterstitialAd
        {
            // Null until the first load. Each load replaces it with a fresh handler, so isReady
            // and show always refer to the latest load.
            var ad: InterstitialAdHandler? = null
            var loadListener: IMediationInterstitialLoadListener? = null
            // Set only by a show that passed the ready check. SDK show events that arrive before
            // any such show are dropped by the safe calls below.
            var showListener: IMediationInterstitialShowListener? = null

            // Every handler this ad builds gets this same object, so a callback from an earlier
            // handler also reaches the listeners stored now.
            val sdkListener = object : InterstitialVideoListener
            {
                override fun onLoadSuccess()
                {
                    loadListener?.onLoaded()
                }

                override fun onLoadFail(message: String)
                {
                    loadListener?.onFailed(AdapterLoadError.ADAPTER_AD_NETWORK_ERROR, message)
                }

                // One SDK show event produces two host callbacks, onShown then onImpression; the
                // tests assert exactly that order.
                override fun onAdShow()
                {
                    showListener?.onShown()
                    showListener?.onImpression()
                }

                override fun onShowFail(message: String)
                {
                    showListener?.onFailed(AdapterShowError.AD_NETWORK_ERROR, message)
                }

                override fun onAdClicked()
                {
                    showListener?.onClicked()
                }

                override fun onAdClose()
                {
                    showListener?.onClosed()
                }
            }

            override fun load(listener: IMediationInterstitialLoadListener)
            {
                // Stored before the handler starts, so a load result delivered during
                // handler.load() still finds its listener.
                loadListener = listener
                val handler = if (data.adm.isNullOrEmpty()) {
                    TraditionalInterstitialAdHandler(context, data, sdkListener)
                } else {
                    BiddingInterstitialAdHandler(context, data, sdkListener)
                }
                ad = handler
                handler.load()
            }

            override fun show(context: Context, listener: IMediationInterstitialShowListener)
            {
                val handler = ad
                // A missing handler and a handler the SDK does not report ready both fail with
                // AD_NOT_LOADED. For example, a second show after the ad was already shown fails
                // here. Because showListener is not reassigned on this path, the earlier show's
                // listener stays in place.
                if (handler == null || !handler.isReady()) {
                    listener.onFailed(
                        AdapterShowError.AD_NOT_LOADED,
                        "Mintegral experienced show failure. Ad not loaded")
                    return
                }
                showListener = listener
                handler.show()
            }

            // Reports the unit id, or an empty string when that parameter was absent.
            override fun getAdSourceInstance(): String = data.unitId.orEmpty()
        }
    }
}
