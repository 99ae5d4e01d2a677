package com.unity3d.mediation.mintegraladapter

import android.content.Context
import androidx.startup.Initializer
import com.unity3d.mediation.mediationadapter.MediationAdaptersManager

/**
 * As an androidx.startup Initializer, create registers the Mintegral provider with the mediation
 * manager. It declares no dependencies on other initializers.
 */
class MintegralModuleInitializer : Initializer<Unit>
{
    override fun create(context: Context) {
        MediationAdaptersManager.registerAdNetwork(MintegralAdaptersProvider.adNetwork, MintegralAdaptersProvider())
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
