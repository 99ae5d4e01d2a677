// Stand-in for the mediation host's API, which no registry serves: only what the adapters use.
package com.unity3d.mediation.mediationadapter.ad.rewarded;

public interface IMediationReward {
    String getAmount();

    String getType();
}
