/*
 * Bridges one AdColony interstitial request to the mediation load and show listeners. loadAd
 * stores the load listener and requests an ad through one shared SDK listener. When the request is
 * filled the ad is kept, and showAd later plays it if it has not expired. SDK callbacks go to
 * whichever load or show listener was set last, so a second load or show replaces the earlier
 * listener.
 */
package com.unity3d.mediation.adcolonyadapter.adcolony;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.unity3d.mediation.errors.AdapterLoadError;
import com.unity3d.mediation.errors.ShowError;
import com.unity3d.mediation.mediationadapter.interstitial.IMediationInterstitialLoadListener;
import com.unity3d.mediation.mediationadapter.interstitial.IMediationInterstitialShowListener;

public class AdColonyInterstitialAd implements IAdColonyInterstitialAd
{
    /**
     * Set only when a request is filled, so an unfilled later request leaves the previously filled
     * ad in place.
     */
    private AdColonyInterstitial loadedInterstitialAd;

    private IMediationInterstitialLoadListener loadListener;

    private IMediationInterstitialShowListener showListener;

    /**
     * An ad that expired after loading counts as not loaded, so showAd reports failure instead of
     * playing it.
     */
    private boolean isAdLoaded() {
        return loadedInterstitialAd != null && !loadedInterstitialAd.isExpired();
    }

    /**
     * One listener serves every request, and the null checks drop callbacks that arrive before
     * loadAd or showAd has set the matching listener.
     */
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
            loadedInterstitialAd = ad;
            // AdColonyInterstitialListener#onRequestFilled() is the indicator that an ad has successfully loaded
            if (loadListener != null) {
                loadListener.onLoaded();
            }
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            if (loadListener != null) {
                // A request that is not filled is reported as NO_FILL, naming the zone given by
                // the SDK callback.
                loadListener.onFailed(AdapterLoadError.NO_FILL, "AdColony experienced a load error : Request not filled for zone " + zone.getZoneID());
            }
        }
    };

    @Override
    public void loadAd(String zoneId, IMediationInterstitialLoadListener loadListener) {
        this.loadListener = loadListener;
        AdColony.requestInterstitial(zoneId, interstitialListener);
    }

    @Override
    public void showAd(IMediationInterstitialShowListener showListener) {
        // Stored before the loaded check so the open, click and close callbacks of this show reach
        // this listener.
        this.showListener = showListener;
        if (isAdLoaded()) {
            loadedInterstitialAd.show();
        } else {
            showListener.onFailed(ShowError.AD_NOT_LOADED, "AdColony Ad is null or has expired");
        }
    }
}
