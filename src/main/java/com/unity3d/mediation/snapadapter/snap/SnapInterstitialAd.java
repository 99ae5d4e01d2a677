/*
 * Interstitial ad bound to one request's app id, slot id and bid markup. loadAd validates those
 * values, registers its listener with the shared handler and asks the SDK to load. showAd
 * registers a show listener and plays the slot. Results arrive later through
 * SnapEventListenerHandler, except for failures detected in these methods.
 */
package com.unity3d.mediation.snapadapter.snap;

import com.snap.adkit.external.AdKitSlotType;
import com.snap.adkit.external.AudienceNetworkAdsApi;
import com.snap.adkit.external.LoadAdConfig;
import com.snap.adkit.external.LoadAdConfigBuilder;
import com.snap.adkit.external.SnapAdKitSlot;
import com.unity3d.mediation.mediationadapter.ad.interstitial.IMediationInterstitialLoadListener;
import com.unity3d.mediation.mediationadapter.ad.interstitial.IMediationInterstitialShowListener;
import com.unity3d.mediation.mediationadapter.errors.AdapterLoadError;
import com.unity3d.mediation.mediationadapter.errors.AdapterShowError;

class SnapInterstitialAd implements ISnapInterstitialAd {
    private final SnapEventListenerHandler eventListenerHandler;
    private final RequestData requestData;
    private final AudienceNetworkAdsApi adsNetworkApi;

    SnapInterstitialAd(
        AudienceNetworkAdsApi adsNetworkApi,
        SnapEventListenerHandler eventListenerHandler,
        RequestData requestData
    ) {
        this.adsNetworkApi = adsNetworkApi;
        this.eventListenerHandler = eventListenerHandler;
        this.requestData = requestData;
    }

    @Override
    public void loadAd(IMediationInterstitialLoadListener listener) {
        // Checks run in the order app id, slot id, bid markup; the first missing value fails the
        // load and nothing is registered.
        if (requestData.getAppId() == null || requestData.getAppId().isEmpty()) {
            listener.onFailed(AdapterLoadError.ADAPTER_PARAM_FAILURE, "Snap load failed. Empty appId passed.");
            return;
        }
        if (requestData.getSlotId() == null || requestData.getSlotId().isEmpty()) {
            listener.onFailed(AdapterLoadError.ADAPTER_PARAM_FAILURE, "Snap load failed. Empty slotId passed.");
            return;
        }
        // A load needs bid markup from a bidding response; without it no load is attempted.
        if (requestData.getAdm() == null || requestData.getAdm().isEmpty()) {
            listener.onFailed(AdapterLoadError.ADAPTER_PARAM_FAILURE, "Snap load failed. Missing bidding ADM. Snap can only be used for HB.");
            return;
        }
        try {
            // Registered before the SDK call so an event raised during loadInterstitial finds the
            // listener; this also fails any earlier pending load for the same slot.
            eventListenerHandler.registerLoadListener(requestData.getSlotId(), listener);
            LoadAdConfig loadAdConfig = new LoadAdConfigBuilder()
                .withAppId(requestData.getAppId())
                .withPublisherSlotId(requestData.getSlotId())
                .withBid(requestData.getAdm())
                .build();
            adsNetworkApi.loadInterstitial(loadAdConfig);
        } catch (Exception e) {
            // Unregistering by identity keeps a newer load for this slot registered if one
            // replaced this listener in the meantime.
            eventListenerHandler.unregisterLoadListener(requestData.getSlotId(), listener);
            listener.onFailed(AdapterLoadError.ADAPTER_AD_NETWORK_ERROR, "Snap load request failed due to: " + e.getMessage());
        }
    }

    @Override
    public void showAd(IMediationInterstitialShowListener showListener) {
        String slotId = requestData.getSlotId();
        // Only the slot id is checked; nothing here confirms that a load succeeded.
        if (slotId == null || slotId.isEmpty()) {
            showListener.onFailed(AdapterShowError.AD_NOT_LOADED, "Snap experienced show failure. Empty slot id. Ad was not loaded.");
            return;
        }
        try {
            // Set before playAd so the visible event is matched and the 10 second timeout starts.
            eventListenerHandler.updateShowListener(slotId, showListener);
            adsNetworkApi.playAd(new SnapAdKitSlot(slotId, AdKitSlotType.INTERSTITIAL));
        } catch (Exception e) {
            // Also cancels this slot's timeout, so the listener is not failed a second time by the
            // timer.
            eventListenerHandler.clearShowListener(slotId, showListener);
            showListener.onFailed(AdapterShowError.AD_NETWORK_ERROR, "Snap show request failed due to: " + e.getMessage());
        }
    }
}
