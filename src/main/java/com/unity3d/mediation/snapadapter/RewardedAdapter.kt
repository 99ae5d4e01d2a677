/*
 * Produces Snap rewarded ads for mediation. createAd turns the configuration into RequestData once
 * and returns an object whose load makes sure the SDK is initialized before it creates an
 * ISnapRewardedAd. The object keeps that ad so a later show can reach it, and it reports
 * AD_NOT_LOADED when show comes before any load created an ad.
 */
package com.unity3d.mediation.snapadapter

import android.content.Context
import com.unity3d.mediation.mediationadapter.IMediationInitializationListener
import com.unity3d.mediation.mediationadapter.MediationAdapterConfiguration
import com.unity3d.mediation.mediationadapter.ad.rewarded.IMediationRewardedAd
import com.unity3d.mediation.mediationadapter.ad.rewarded.IMediationRewardedAdapter
import com.unity3d.mediation.mediationadapter.ad.rewarded.IMediationRewardedLoadListener
import com.unity3d.mediation.mediationadapter.ad.rewarded.IMediationRewardedShowListener
import com.unity3d.mediation.mediationadapter.errors.AdapterInitializationError
import com.unity3d.mediation.mediationadapter.errors.AdapterLoadError
import com.unity3d.mediation.mediationadapter.errors.AdapterShowError
import com.unity3d.mediation.snapadapter.snap.ISnapAds
import com.unity3d.mediation.snapadapter.snap.ISnapRewardedAd
import com.unity3d.mediation.snapadapter.snap.RequestData
import com.unity3d.mediation.snapadapter.snap.SnapAds

internal class RewardedAdapter(
    internal val snapAds: ISnapAds
) : IMediationRewardedAdapter
{
    constructor() : this(SnapAds.snapAds)


    override fun createAd(context: Context, parameters: MediationAdapterConfiguration) : IMediationRewardedAd
    {
        val data = RequestData(parameters)

        return object: IMediationRewardedAd
        {
            // Null until the first successful call to loadAd. A repeat load overwrites it, and the
            // earlier ad is dropped.
            var ad: ISnapRewardedAd? = null

            override fun load(listener: IMediationRewardedLoadListener)
            {
                // If the SDK is not yet initialized, the load waits for initialization and then
                // runs from its success callback.
                if (snapAds.isInitialized) {
                    loadAd(listener)
                } else {
                    initializeThenLoad(listener)
                }
            }

            private fun initializeThenLoad(listener: IMediationRewardedLoadListener) {
                snapAds.initializeSnapSdk(context.applicationContext, data, object :
                    IMediationInitializationListener {
                    override fun onInitialized() {
                        loadAd(listener)
                    }

                    override fun onFailed(
                        adapterInitializationError: AdapterInitializationError?,
                        initializationDescriptionMessage: String?) {
                        // Initialization failures become INITIALIZATION_ERROR load failures, with
                        // a default message when none is supplied.
                        listener.onFailed(
                            AdapterLoadError.INITIALIZATION_ERROR,
                            initializationDescriptionMessage ?: "Failed initialization."
                        )
                    }
                })
            }

            private fun loadAd(listener: IMediationRewardedLoadListener) {
                val snapAd = snapAds.createRewardedAd(data)
                snapAd.loadAd(listener)
                // Assigned right after loadAd is called, without waiting for the outcome reported
                // to the listener.
                ad = snapAd
            }

            override fun show(context: Context, listener: IMediationRewardedShowListener)
            {
                // This only detects that no load has created an ad yet, not whether that load
                // finished.
                if (ad == null) {
                    listener.onFailed(
                        AdapterShowError.AD_NOT_LOADED,
                        "Snap experienced show failure. Ad not loaded")
                } else {
                    ad?.showAd(listener)
                }
            }

            override fun getAdSourceInstance(): String {
                // Falls back to an empty string when the configuration carries no slot id.
                return data.slotId.orEmpty()
            }
        }

    }

}
