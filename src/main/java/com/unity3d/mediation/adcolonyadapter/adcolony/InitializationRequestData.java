/*
 * Holds the fixed values needed to configure the AdColony SDK: app id, zone id, and consent
 * strings for GDPR and CCPA. create reads them from the mediation configuration and converts each
 * law's consent status to a string or null.
 */
package com.unity3d.mediation.adcolonyadapter.adcolony;

import com.unity3d.mediation.ConsentStatus;
import com.unity3d.mediation.DataPrivacyLaw;
import com.unity3d.mediation.mediationadapter.MediationAdapterConfiguration;

import java.util.Map;

public class InitializationRequestData {
    private final String appId;
    private final String zoneId;
    private final String gdprConsent;
    private final String ccpaConsent;

    public InitializationRequestData(String appId, String zoneId, String gdprConsent, String ccpaConsent) {
        this.appId = appId;
        this.zoneId = zoneId;
        this.gdprConsent = gdprConsent;
        this.ccpaConsent = ccpaConsent;
    }

    public static InitializationRequestData create(MediationAdapterConfiguration mediationConfiguration) {
        // The map must not be null, since get is called on it; a law missing from the map yields
        // null and so no consent string.
        Map<DataPrivacyLaw, ConsentStatus> privacyLawParameters = mediationConfiguration.getPrivacyLawParameters();
        String appId = mediationConfiguration.getAdapterParameter("appId");
        String zoneId = mediationConfiguration.getAdapterParameter("zoneId");
        String gdprConsent = getConsentStatus(privacyLawParameters.get(DataPrivacyLaw.GDPR));
        String ccpaConsent = getConsentStatus(privacyLawParameters.get(DataPrivacyLaw.CCPA));

        return new InitializationRequestData(appId, zoneId, gdprConsent, ccpaConsent);
    }

    /**
     * GIVEN maps to "1" and DENIED to "0"; null or any other status gives null, which AdColonyAds
     * treats as no framework to set.
     */
    private static String getConsentStatus(ConsentStatus consentStatus) {
        if (consentStatus == null) {
            return null;
        }

        switch (consentStatus) {
            case GIVEN:
                return "1";
            case DENIED:
                return "0";
            default:
                return null;
        }
    }

    public String getAppId() {
        return appId;
    }

    public String getCcpaConsent() {
        return ccpaConsent;
    }

    public String getGdprConsent() {
        return gdprConsent;
    }

    public String getZoneId() {
        return zoneId;
    }
}
