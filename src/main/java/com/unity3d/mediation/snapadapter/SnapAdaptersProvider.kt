/*
 * Describes the Snap network to the mediation layer. It reports the network identity, the adapter
 * version and the SDK version read at runtime, and it hands out new initialization, interstitial
 * and rewarded adapters. Those adapters use the shared SnapAds instance through their no-argument
 * constructors.
 */
package com.unity3d.mediation.snapadapter

import com.snap.adkit.external.AdKitAudienceAdsNetwork
import com.unity3d.mediation.mediationadapter.AdNetwork
import com.unity3d.mediation.mediationadapter.IMediationInitializationAdapter
import com.unity3d.mediation.mediationadapter.MediationAdaptersProvider
import com.unity3d.mediation.mediationadapter.ad.interstitial.IMediationInterstitialAdapter
import com.unity3d.mediation.mediationadapter.ad.rewarded.IMediationRewardedAdapter

class SnapAdaptersProvider : MediationAdaptersProvider()
{
    companion object
    {
        private const val adapterVersion = "0.5.0"
        // SnapModuleInitializer reads this value as the key under which it registers the provider.
        val adNetwork = AdNetwork.SNAPCHAT
    }

    override fun getAdNetwork(): AdNetwork = adNetwork

    override fun getAdNetworkSdkVersion(): String {
        // If no ads network instance is available, the result is an empty string instead of null.
        return AdKitAudienceAdsNetwork.getAdsNetwork()?.sdkVersion.orEmpty()
    }

    override fun getInitializationAdapter(): IMediationInitializationAdapter =
        InitializationAdapter()

    override fun getInterstitialAdAdapter(): IMediationInterstitialAdapter =
        InterstitialAdapter()

    override fun getRewardAdAdapter(): IMediationRewardedAdapter =
        RewardedAdapter()


    override fun getAdapterVersion(): String = adapterVersion
}
