/*
 * Builds rewarded ads for the mediation layer on top of the AdColony wrapper, following the same
 * initialize-then-load path as interstitials but with extra request options. createRewardedAd
 * turns the configuration into initialization data and a RewardedAdRequestData carrying the zone
 * id and two dialog flags. It then creates one AdColony rewarded ad and returns an object whose
 * methods all share those values. Load initializes the SDK first when needed and loads only on
 * success, while show hands straight to the wrapped ad.
 */
package com.unity3d.mediation.adcolonyadapter;

import android.content.Context;

import com.unity3d.mediation.adcolonyadapter.adcolony.AdColonyAds;
import com.unity3d.mediation.adcolonyadapter.adcolony.IAdColonyAds;
import com.unity3d.mediation.adcolonyadapter.adcolony.IAdColonyRewardedAd;
import com.unity3d.mediation.adcolonyadapter.adcolony.InitializationRequestData;
import com.unity3d.mediation.adcolonyadapter.adcolony.RewardedAdRequestData;
import com.unity3d.mediation.errors.AdapterInitializationError;
import com.unity3d.mediation.errors.AdapterLoadError;
import com.unity3d.mediation.mediationadapter.IMediationInitializationListener;
import com.unity3d.mediation.mediationadapter.MediationAdapterConfiguration;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationRewardedAd;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationRewardedAdapter;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationRewardedLoadListener;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationRewardedShowListener;

public class RewardedAdapter implements IMediationRewardedAdapter {
    /**
     * Shared by every rewarded ad this adapter creates, so the initialized state is tracked by
     * this one wrapper instance.
     */
    private final IAdColonyAds adColonyAds;

    public RewardedAdapter() {
        adColonyAds = new AdColonyAds();
    }

    /**
     * Lets code in this package supply any IAdColonyAds in place of a new AdColonyAds.
     */
    RewardedAdapter(IAdColonyAds adColonyAds) {
        this.adColonyAds = adColonyAds;
    }

    /**
     * Reads the two dialog flags from the adapter parameters. A missing parameter leaves its flag
     * at the default false. A present one goes through Boolean.parseBoolean, so "true" in any
     * letter case enables it, and any other text, such as "yes" or "1", disables it.
     */
    private RewardedAdRequestData extractAdParameters(MediationAdapterConfiguration mediationConfiguration) {
        RewardedAdRequestData rewardedAdRequestData = new RewardedAdRequestData();
        String confirmationDialogEnabled = mediationConfiguration.getAdapterParameter("confirmationDialogEnabled");
        // The parameter key is resultDialogEnabled, without the s of the field name, and
        // configurations must use exactly this key.
        String resultsDialogEnabled =  mediationConfiguration.getAdapterParameter("resultDialogEnabled");
        if (confirmationDialogEnabled != null) {
            rewardedAdRequestData.setConfirmationDialogEnabled(Boolean.parseBoolean(confirmationDialogEnabled));
        }

        if (resultsDialogEnabled != null) {
            rewardedAdRequestData.setResultsDialogEnabled(Boolean.parseBoolean(resultsDialogEnabled));
        }

        return rewardedAdRequestData;
    }

    @Override
    public IMediationRewardedAd createRewardedAd(Context context, MediationAdapterConfiguration mediationConfiguration) {
        InitializationRequestData initializationData = InitializationRequestData.create(mediationConfiguration);
        RewardedAdRequestData rewardedAdRequestData = extractAdParameters(mediationConfiguration);
        // The zone id is taken from the initialization data, so initialization and the ad request
        // use the same zone.
        rewardedAdRequestData.setZoneId(initializationData.getZoneId());

        IAdColonyRewardedAd rewardedAd = adColonyAds.createRewarded();

        return new IMediationRewardedAd() {
            @Override
            public void load(IMediationRewardedLoadListener rewardedLoadListener) {
                if (adColonyAds.isSdkInitialized()) {
                    rewardedAd.loadAd(rewardedAdRequestData, rewardedLoadListener);
                } else {
                    IMediationInitializationListener initializationListener = new IMediationInitializationListener() {
                        @Override
                        public void onFailed(AdapterInitializationError initializationError, String message) {
                            // An initialization failure reaches the load listener as an
                            // INITIALIZATION_ERROR load error and no ad is requested.
                            rewardedLoadListener.onFailed(AdapterLoadError.INITIALIZATION_ERROR, "AdColony experienced a load error: " + initializationError + " : " + message);
                        }

                        @Override
                        public void onInitialized() {
                            // The request, with its zone and dialog flags, is sent only after
                            // initialization reports success.
                            rewardedAd.loadAd(rewardedAdRequestData, rewardedLoadListener);
                        }
                    };
                    adColonyAds.initialize(context, initializationData, initializationListener);
                }
            }

            @Override
            public String getAdSourceInstance() {
                // The zone id doubles as the ad source instance.
                return initializationData.getZoneId();
            }

            @Override
            public void show(Context context, IMediationRewardedShowListener rewardedShowListener) {
                rewardedAd.showAd(rewardedShowListener);
            }
        };
    }
}
