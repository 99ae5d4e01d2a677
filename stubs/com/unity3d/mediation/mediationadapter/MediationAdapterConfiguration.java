// Stand-in for the mediation host's API, which no registry serves: only what the adapters use.
package com.unity3d.mediation.mediationadapter;

/**
 * The adapter parameters the host hands to an adapter; a missing key gives null.
 */
public interface MediationAdapterConfiguration {
    String getAdapterParameter(String key);
}
