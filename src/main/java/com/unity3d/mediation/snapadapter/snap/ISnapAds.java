/*
 * Contract for the shared SDK wrapper. Callers initialize it once with an app id and can then
 * fetch a bidding token. They can also create interstitial or rewarded ad objects, which the
 * create methods refuse until initialization has finished.
 */
package com.unity3d.mediation.snapadapter.snap;

import android.content.Context;

import com.unity3d.mediation.mediationadapter.IHeaderBiddingTokenFetchListener;
import com.unity3d.mediation.mediationadapter.IMediationInitializationListener;

public interface ISnapAds {
    boolean isInitialized();

    void initializeSnapSdk(Context context, RequestData requestData, IMediationInitializationListener initializationListener);

    void getBiddingToken(final IHeaderBiddingTokenFetchListener listener);

    ISnapInterstitialAd createInterstitialAd(RequestData requestData) throws IllegalArgumentException;

    ISnapRewardedAd createRewardedAd(RequestData requestData) throws IllegalArgumentException;
}
