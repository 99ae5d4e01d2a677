/*
 * Builds interstitial ads for the mediation layer on top of the AdColony wrapper.
 * createInterstitialAd reads the app id, zone id and consent values once and creates one AdColony
 * interstitial. It returns an object whose load, show and source-instance calls all share those
 * values. Load initializes the SDK first when the wrapper reports it is not initialized, and
 * requests the ad only after initialization succeeds. Show goes straight to the wrapped ad, so it
 * relies on an earlier successful load.
 */
package com.unity3d.mediation.adcolonyadapter;

import android.content.Context;

import com.unity3d.mediation.adcolonyadapter.adcolony.AdColonyAds;
import com.unity3d.mediation.adcolonyadapter.adcolony.IAdColonyAds;
import com.unity3d.mediation.adcolonyadapter.adcolony.IAdColonyInterstitialAd;
import com.unity3d.mediation.adcolonyadapter.adcolony.InitializationRequestData;
import com.unity3d.mediation.errors.AdapterInitializationError;
import com.unity3d.mediation.errors.AdapterLoadError;
import com.unity3d.mediation.mediationadapter.IMediationInitializationListener;
import com.unity3d.mediation.mediationadapter.MediationAdapterConfiguration;
import com.unity3d.mediation.mediationadapter.interstitial.IMediationInterstitialAd;
import com.unity3d.mediation.mediationadapter.interstitial.IMediationInterstitialAdapter;
import com.unity3d.mediation.mediationadapter.interstitial.IMediationInterstitialLoadListener;
import com.unity3d.mediation.mediationadapter.interstitial.IMediationInterstitialShowListener;

public class InterstitialAdapter implements IMediationInterstitialAdapter {
    /**
     * Shared by every ad this adapter creates, so whether the SDK counts as initialized is judged
     * by this one wrapper instance.
     */
    private final IAdColonyAds adColonyAds;

    public InterstitialAdapter() {
        adColonyAds = new AdColonyAds();
    }

    /**
     * Lets code in this package supply any IAdColonyAds in place of a new AdColonyAds.
     */
    InterstitialAdapter(IAdColonyAds adColonyAds) {
        this.adColonyAds = adColonyAds;
    }

    @Override
    public IMediationInterstitialAd createInterstitialAd(Context context, MediationAdapterConfiguration mediationConfiguration) {
        InitializationRequestData initializationData = InitializationRequestData.create(mediationConfiguration);
        IAdColonyInterstitialAd interstitialAd = adColonyAds.createInterstitial();

        return new IMediationInterstitialAd() {
            @Override
            public void load(IMediationInterstitialLoadListener listener) {
                if (adColonyAds.isSdkInitialized()) {
                    interstitialAd.loadAd(initializationData.getZoneId(), listener);
                } else {
                    IMediationInitializationListener initializationListener = new IMediationInitializationListener() {
                        @Override
                        public void onFailed(AdapterInitializationError initializationError, String message) {
                            // An initialization failure reaches the load listener as an
                            // INITIALIZATION_ERROR load error, with the initialization error and
                            // message joined into the text, and no ad request is made.
                            listener.onFailed(AdapterLoadError.INITIALIZATION_ERROR, "AdColony experienced a load error: " + initializationError + " : " + message);
                        }

                        @Override
                        public void onInitialized() {
                            // The ad is requested only once initialization reports success.
                            interstitialAd.loadAd(initializationData.getZoneId(), listener);
                        }
                    };
                    adColonyAds.initialize(context, initializationData, initializationListener);
                }
            }

            @Override
            public String getAdSourceInstance() {
                // The zone id doubles as the ad source instance, the same value used to request
                // the ad.
                return initializationData.getZoneId();
            }

            @Override
            public void show(Context context, IMediationInterstitialShowListener showListener) {
                interstitialAd.showAd(showListener);
            }
        };
    }
}
