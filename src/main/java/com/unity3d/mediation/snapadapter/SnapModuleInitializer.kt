/*
 * When AndroidX App Startup runs this initializer, it registers a new Snap provider with
 * MediationAdaptersManager, under the Snap network key.
 */
package com.unity3d.mediation.snapadapter

import android.content.Context
import androidx.startup.Initializer
import com.unity3d.mediation.mediationadapter.MediationAdaptersManager

class SnapModuleInitializer : Initializer<Unit>
{
    override fun create(context: Context) {
        MediationAdaptersManager.registerAdNetwork(SnapAdaptersProvider.adNetwork, SnapAdaptersProvider())
    }

    /**
     * It declares no dependencies, so nothing has to start before it.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
