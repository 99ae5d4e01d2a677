/*
 * Wraps the AdColony SDK's global setup and hands out new ad objects. initialize builds app
 * options from the consent data, installs them, and configures the SDK for one app and zone. It
 * reports the outcome to the listener before returning, and keeps the result so adapters can skip
 * initialization on later loads.
 */
package com.unity3d.mediation.adcolonyadapter.adcolony;

import android.app.Activity;
import android.content.Context;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.unity3d.mediation.errors.AdapterInitializationError;
import com.unity3d.mediation.mediationadapter.IMediationInitializationListener;

public class AdColonyAds implements IAdColonyAds
{
    /**
     * Set only by initialize, and a failed configure sets it back to false, so the next load tries
     * initialization again.
     */
    private boolean isInitialized = false;

    /**
     * Keeps the screen on during ads. A privacy framework is marked required and given its string
     * only when that consent value is non-null, so GDPR given adds GDPR with "1", while an absent
     * or unknown status adds nothing for that law.
     */
    private AdColonyAppOptions setupOptions(InitializationRequestData initializationData) {
        AdColonyAppOptions adColonyAppOptions = new AdColonyAppOptions();
        adColonyAppOptions.setKeepScreenOn(true);

        if (initializationData.getGdprConsent() != null) {
            adColonyAppOptions.setPrivacyFrameworkRequired("GDPR", true);
            adColonyAppOptions.setPrivacyConsentString("GDPR", initializationData.getGdprConsent());
        }

        if (initializationData.getCcpaConsent() != null) {
            adColonyAppOptions.setPrivacyFrameworkRequired("CCPA", true);
            adColonyAppOptions.setPrivacyConsentString("CCPA", initializationData.getCcpaConsent());
        }

        return adColonyAppOptions;
    }

    @Override
    public IAdColonyInterstitialAd createInterstitial() {
        return new AdColonyInterstitialAd();
    }

    @Override
    public IAdColonyRewardedAd createRewarded() {
        return new AdColonyRewardedAd();
    }

    @Override
    public void initialize(Context context, InitializationRequestData initializationData, IMediationInitializationListener listener) {
        AdColonyAppOptions adColonyAppOptions = setupOptions(initializationData);
        AdColony.setAppOptions(adColonyAppOptions);
        // The context is cast to Activity, so a non-Activity context throws ClassCastException
        // here before either listener method runs.
        isInitialized = AdColony.configure((Activity)context, initializationData.getAppId(), initializationData.getZoneId());
        if (isInitialized) {
            listener.onInitialized();
        } else {
            listener.onFailed(AdapterInitializationError.ADAPTER_AD_NETWORK_ERROR, "AdColony configure failed for app id " + initializationData.getAppId());
        }
    }

    @Override
    public boolean isSdkInitialized() {
        return isInitialized;
    }
}
