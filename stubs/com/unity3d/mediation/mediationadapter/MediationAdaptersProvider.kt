// Stand-in for the mediation host's API, which no registry serves: only what the adapters use.
package com.unity3d.mediation.mediationadapter

import com.unity3d.mediation.mediationadapter.ad.interstitial.IMediationInterstitialAdapter
import com.unity3d.mediation.mediationadapter.ad.rewarded.IMediationRewardedAdapter

/**
 * What an ad network's module hands the host. Plain functions, not properties: a provider's
 * companion constants of the same names stay reachable inside it.
 */
abstract class MediationAdaptersProvider
{
    abstract fun getAdNetwork(): AdNetwork

    abstract fun getAdNetworkSdkVersion(): String

    abstract fun getAdapterVersion(): String

    abstract fun getInitializationAdapter(): IMediationInitializationAdapter

    abstract fun getInterstitialAdAdapter(): IMediationInterstitialAdapter

    abstract fun getRewardAdAdapter(): IMediationRewardedAdapter
}
