/*
 * Interstitial ad contract with two steps: loadAd reports its outcome to a load listener, and
 * showAd reports display events to a show listener.
 */
package com.unity3d.mediation.snapadapter.snap;

import com.unity3d.mediation.mediationadapter.ad.interstitial.IMediationInterstitialLoadListener;
import com.unity3d.mediation.mediationadapter.ad.interstitial.IMediationInterstitialShowListener;

public interface ISnapInterstitialAd {
    void loadAd(IMediationInterstitialLoadListener loadListener);

    void showAd(IMediationInterstitialShowListener showListener);
}
