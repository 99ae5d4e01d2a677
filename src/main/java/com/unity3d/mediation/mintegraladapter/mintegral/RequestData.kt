/*
 * Holds the five Mintegral settings read from the host's adapter parameters. The secondary
 * constructor looks up each one by its fixed key. Every field is nullable, so callers check for
 * null or empty before use: initialize does this for appId and appKey, and load does it for adm.
 */
package com.unity3d.mediation.mintegraladapter.mintegral

import com.unity3d.mediation.mediationadapter.MediationAdapterConfiguration

data class RequestData(
    val appId: String?,
    val appKey: String?,
    val placementId: String?,
    val unitId: String?,
    val adm: String?
) {
    constructor(param: MediationAdapterConfiguration): this(
        appId = param.getAdapterParameter(APP_ID_KEY),
        appKey = param.getAdapterParameter(APP_KEY_KEY),
        placementId = param.getAdapterParameter(PLACEMENT_ID_KEY),
        unitId = param.getAdapterParameter(UNIT_ID_KEY),
        adm = param.getAdapterParameter(ADM_KEY)
    )

    companion object {
        private const val APP_ID_KEY = "appId"
        private const val APP_KEY_KEY = "appKey"
        private const val PLACEMENT_ID_KEY = "placementId"
        private const val UNIT_ID_KEY = "unitId"
        private const val ADM_KEY = "adm"
    }
}
