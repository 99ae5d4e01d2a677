package com.unity3d.mediation.adcolonyadapter.adcolony;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyZone;
import com.unity3d.mediation.errors.AdapterLoadError;
import com.unity3d.mediation.errors.ShowError;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationRewardedLoadListener;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationRewardedShowListener;

/**
 * Rewarded ads are AdColony interstitials requested with ad options. Rewards arrive through the
 * reward listener set in showAd, not through interstitialListener.
 */
public class AdColonyRewardedAd implements IAdColonyRewardedAd {

    /**
     * One options object per instance; loadAd overwrites its dialog flags on every call.
     */
    private final AdColonyAdOptions adColonyAdOptions;

    private AdColonyInterstitial rewardedAd;

    private IMediationRewardedLoadListener loadListener;

    private IMediationRewardedShowListener showListener;

    public AdColonyRewardedAd() {
        adColonyAdOptions = new AdColonyAdOptions();
    }

    /**
     * An expired ad counts as not loaded.
     */
    private boolean isAdLoaded() {
        return rewardedAd != null && !rewardedAd.isExpired();
    }

    private final AdColonyInterstitialListener interstitialListener = new AdColonyInterstitialListener() {
        @Override
        public void onClicked(AdColonyInterstitial ad) {
            if (showListener != null) {
                showListener.onClicked();
            }
        }

        @Override
        public void onClosed(AdColonyInterstitial ad) {
            if (showListener != null) {
                showListener.onClosed();
            }
        }

        @Override
        public void onOpened(AdColonyInterstitial ad) {
            if (showListener != null) {
                showListener.onShown();
                // AdColonyInterstitialListener#onOpened() is the callback fired when the ad view becomes visible. This callback is fired
                // on every ad show regardless.
                showListener.onImpression();
            }
        }

        @Override
        public void onRequestFilled(AdColonyInterstitial ad) {
            // Stored before onLoaded is called, so a show started from that callback finds the ad.
            rewardedAd = ad;
            // AdColonyInterstitialListener#onRequestFilled() is the indicator that an ad has successfully loaded
            if (loadListener != null) {
                loadListener.onLoaded();
            }
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            if (loadListener != null) {
                loadListener.onFailed(AdapterLoadError.NO_FILL, "AdColony experienced a load error : Request not filled for zone " + zone.getZoneID());
            }
        }
    };

    /**
     * Only successful rewards are forwarded; an unsuccessful one produces no callback. The reward
     * goes to whichever listener showAd stored last.
     */
    private void onRewarded(AdColonyReward adColonyReward) {
        // AdColonyRewardListener#onReward() is the indicator that the user should receive a reward. Reward/no reward is returned, fire user rewarded
        if (adColonyReward.success()) {
            showListener.onUserRewarded(new AdColonyRewardResult(adColonyReward));
        }
    }

    @Override
    public void loadAd(RewardedAdRequestData rewardedAdRequestData, IMediationRewardedLoadListener loadListener) {
        this.loadListener = loadListener;

        // The dialog flags must be applied before requestInterstitial, because the options travel
        // with the request.
        adColonyAdOptions.enableConfirmationDialog(rewardedAdRequestData.isConfirmationDialogEnabled());
        adColonyAdOptions.enableResultsDialog(rewardedAdRequestData.isResultsDialogEnabled());

        AdColony.requestInterstitial(rewardedAdRequestData.getZoneId(), interstitialListener, adColonyAdOptions);
    }

    @Override
    public void showAd(IMediationRewardedShowListener showListener) {
        this.showListener = showListener;
        if (isAdLoaded()) {
            // The reward listener is set on the AdColony class rather than on this request, so it
            // is set on every show, for the ad being shown.
            AdColony.setRewardListener((AdColonyReward adColonyReward) -> onRewarded(adColonyReward));
            rewardedAd.show();
        } else {
            showListener.onFailed(ShowError.AD_NOT_LOADED, "AdColony Ad is null or has expired");
        }
    }
}
