// Stand-in for the mediation host's API, which no registry serves: only what the adapters use.
package com.unity3d.mediation.mediationadapter.errors;

public enum HeaderBiddingTokenError {
    AD_NETWORK_FAILED_TO_INITIALIZE
}
