// Stand-in for the mediation host's API, which no registry serves: only what the adapters use.
package com.unity3d.mediation.mediationadapter

import android.util.Log
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps the providers that the module initializers register, by ad network.
 */
object MediationAdaptersManager
{
    private val providers = ConcurrentHashMap<AdNetwork, MediationAdaptersProvider>()

    fun registerAdNetwork(adNetwork: AdNetwork, provider: MediationAdaptersProvider)
    {
        providers[adNetwork] = provider
    }

    fun getAdaptersProvider(adNetwork: AdNetwork): MediationAdaptersProvider? = providers[adNetwork]

    fun logAdapterInfo(adNetwork: AdNetwork)
    {
        val provider = providers[adNetwork] ?: return
        Log.i("MediationAdapters", "$adNetwork adapter ${provider.getAdapterVersion()}, SDK ${provider.getAdNetworkSdkVersion()}")
    }
}
