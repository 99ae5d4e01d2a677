package com.unity3d.mediation

import android.content.Context
import androidx.startup.InitializationProvider
import com.unity3d.mediation.mediationadapter.AdNetwork
import com.unity3d.mediation.mediationadapter.MediationAdapterConfiguration
import com.unity3d.mediation.mediationadapter.MediationAdaptersManager
import com.unity3d.mediation.mediationadapter.MediationAdaptersProvider
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric

/**
 * The host's part of app start: InitializationProvider runs the module initializers, and the
 * provider registered for [network] is taken from the manager.
 */
fun startApp(network: AdNetwork): MediationAdaptersProvider
{
    Robolectric.setupContentProvider(InitializationProvider::class.java)
    return MediationAdaptersManager.getAdaptersProvider(network)!!
}

fun MediationAdaptersProvider.initialize(context: Context, parameters: MediationAdapterConfiguration)
{
    assertEquals(
        listOf("onInitialized"),
        callbacks { getInitializationAdapter().initialize(context, it, parameters) })
}
