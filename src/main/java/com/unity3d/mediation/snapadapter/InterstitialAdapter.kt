/*
 * Builds Snap interstitial ads for the mediation layer. Each createAd call captures the
 * configuration as RequestData and returns an ad object. When loaded, that object first
 * initializes the Snap SDK if needed, then creates and loads an ISnapInterstitialAd. The ad it
 * keeps is what show uses, and show fails with AD_NOT_LOADED if no load has reached creation.
 */
package com.unity3d.mediation.snapadapter

import android.content.Context
import com.unity3d.mediation.mediationadapter.MediationAdapterConfiguration
import com.unity3d.mediation.mediationadapter.IMediationInitializationListener
import com.unity3d.mediation.mediationadapter.ad.interstitial.IMediationInterstitialAd
import com.unity3d.mediation.mediationadapter.ad.interstitial.IMediationInterstitialAdapter
import com.unity3d.mediation.mediationadapter.ad.interstitial.IMediationInterstitialLoadListener
import com.unity3d.mediation.mediationadapter.ad.interstitial.IMediationInterstitialShowListener
import com.unity3d.mediation.mediationadapter.errors.AdapterInitializationError
import com.unity3d.mediation.mediationadapter.errors.AdapterLoadError
import com.unity3d.mediation.mediationadapter.errors.AdapterShowError
import com.unity3d.mediation.snapadapter.snap.ISnapAds
import com.unity3d.mediation.snapadapter.snap.ISnapInterstitialAd
import com.unity3d.mediation.snapadapter.snap.RequestData
import com.unity3d.mediation.snapadapter.snap.SnapAds

internal class InterstitialAdapter(
    internal val snapAds: ISnapAds
) : IMediationInterstitialAdapter
{
    constructor() : this(SnapAds.snapAds)

    override fun createAd(
        context: Context,
        parameters: MediationAdapterConfiguration
    ): IMediationInterstitialAd
    {
        val data = RequestData(parameters)

        return object: IMediationInterstitialAd
        {
            // Stays null until loadAd runs. Each later load replaces it with a new Snap ad.
            var ad: ISnapInterstitialAd? = null

            override fun load(listener: IMediationInterstitialLoadListener)
            {
                // A load before the SDK is ready starts initialization, and that initialization
                // then runs the load itself.
                if (snapAds.isInitialized) {
                    loadAd(listener)
                } else {
                    initializeThenLoad(listener)
                }
            }

            private fun initializeThenLoad(listener: IMediationInterstitialLoadListener) {
                snapAds.initializeSnapSdk(context.applicationContext, data, object :
                    IMediationInitializationListener {
                    override fun onInitialized() {
                        loadAd(listener)
                    }

                    override fun onFailed(
                        adapterInitializationError: AdapterInitializationError?,
                        initializationDescriptionMessage: String?) {
                        // An initialization failure is reported as a load failure. A null message
                        // becomes "Failed initialization.", so the listener always gets text.
                        listener.onFailed(
                            AdapterLoadError.INITIALIZATION_ERROR,
                            initializationDescriptionMessage ?: "Failed initialization."
                        )
                    }
                })
            }

            private fun loadAd(listener: IMediationInterstitialLoadListener)
            {
                val snapAd = snapAds.createInterstitialAd(data)
                snapAd.loadAd(listener)
                // The ad is stored as soon as loading starts, not when it succeeds. Because of
                // this, show only checks that a load got this far.
                ad = snapAd
            }

            override fun show(context: Context, listener: IMediationInterstitialShowListener)
            {
                if (ad == null) {
                    listener.onFailed(
                        AdapterShowError.AD_NOT_LOADED,
                        "Snap experienced show failure. Ad not loaded")
                } else {
                    // The safe call only guards against ad becoming null between the check and
                    // this call.
                    ad?.showAd(listener)
                }
            }

            override fun getAdSourceInstance(): String {
                // A missing slot id is returned as an empty string.
                return data.slotId.orEmpty()
            }
        }
    }

}
