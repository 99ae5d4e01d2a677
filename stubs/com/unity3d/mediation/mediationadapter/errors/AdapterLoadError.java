// Stand-in for the mediation host's API, which no registry serves: only what the adapters use.
package com.unity3d.mediation.mediationadapter.errors;

public enum AdapterLoadError {
    INITIALIZATION_ERROR,
    ADAPTER_PARAM_FAILURE,
    ADAPTER_AD_NETWORK_ERROR,
    TOO_MANY_REQUESTS
}
