/*
 * Holds the app ID, slot ID, ad markup and test-mode flag for a request, read by key from a
 * mediation adapter configuration.
 */
package com.unity3d.mediation.snapadapter.snap

import com.unity3d.mediation.mediationadapter.MediationAdapterConfiguration

internal data class RequestData(
    val appId: String?,
    val slotId: String?,
    val adm: String?,
    val isTestMode: Boolean
) {
    /**
     * Java's Boolean.parseBoolean gives true only for "true" in any case, so a missing or
     * different test-mode value turns test mode off.
     */
    constructor(param: MediationAdapterConfiguration): this(
        appId = param.getAdapterParameter(APP_ID_KEY),
        slotId = param.getAdapterParameter(SLOT_ID_KEY),
        adm = param.getAdapterParameter(ADM_KEY),
        isTestMode = java.lang.Boolean.parseBoolean(param.getAdapterParameter(TEST_MODE_KEY))
    )

    companion object {
        private const val APP_ID_KEY = "appId"
        private const val SLOT_ID_KEY = "slotId"
        private const val ADM_KEY = "adm"
        private const val TEST_MODE_KEY = "testMode"
    }
}
