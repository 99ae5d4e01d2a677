/*
 * Gives the mediation layer the Mintegral network's identity, its two version strings and adapters
 * for initialization, interstitial and rewarded ads. Each adapter getter builds a new object on
 * every call, so this provider holds no adapter state.
 */
package com.unity3d.mediation.mintegraladapter

import com.unity3d.mediation.mediationadapter.AdNetwork
import com.unity3d.mediation.mediationadapter.IMediationInitializationAdapter
import com.unity3d.mediation.mediationadapter.MediationAdaptersProvider
import com.unity3d.mediation.mediationadapter.ad.interstitial.IMediationInterstitialAdapter
import com.unity3d.mediation.mediationadapter.ad.rewarded.IMediationRewardedAdapter

class MintegralAdaptersProvider : MediationAdaptersProvider()
{
    companion object
    {
        private const val adapterVersion = "0.5.0"
        // Public, unlike the version constant, so other code can name this network without
        // creating a provider.
        val adNetwork = AdNetwork.MINTEGRAL
    }

    override fun getAdNetwork(): AdNetwork
    {
        return adNetwork
    }


    override fun getInitializationAdapter(): IMediationInitializationAdapter
    {
        return InitializationAdapter()
    }

    override fun getInterstitialAdAdapter(): IMediationInterstitialAdapter
    {
        return InterstitialAdapter()
    }

    override fun getRewardAdAdapter(): IMediationRewardedAdapter =
        RewardedAdapter()


    override fun getAdNetworkSdkVersion(): String
    {
        // A fixed literal, not read from the SDK at runtime, so it must be changed by hand when
        // the bundled SDK changes.
        return "MAL_16.0.31"
    }

    override fun getAdapterVersion(): String
    {
        return adapterVersion
    }

}
