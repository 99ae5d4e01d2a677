/*
 * Rewarded ad contract with the same shape as the interstitial one; its show listener also
 * receives the reward event.
 */
package com.unity3d.mediation.snapadapter.snap;

import com.unity3d.mediation.mediationadapter.ad.rewarded.IMediationRewardedLoadListener;
import com.unity3d.mediation.mediationadapter.ad.rewarded.IMediationRewardedShowListener;

public interface ISnapRewardedAd {
    void loadAd(IMediationRewardedLoadListener loadListener);

    void showAd(IMediationRewardedShowListener showListener);
}
