/*
 * Wraps the AdKit SDK as one process-wide instance. It initializes the SDK once, queues callers
 * that arrive while that is running, and releases them all when the SDK reports success or
 * failure. After success it keeps the SDK API object and registers one shared
 * SnapEventListenerHandler with it; every interstitial and rewarded ad it creates uses that same
 * API object and handler. Bidding tokens are fetched from the stored API object on a background
 * thread. Creating an ad or fetching a token before initialization succeeds fails, because the API
 * field is set only on success.
 */
package com.unity3d.mediation.snapadapter.snap;

import android.content.Context;
import android.text.TextUtils;

import com.snap.adkit.external.AdKitAudienceAdsNetwork;
import com.snap.adkit.external.AudienceNetworkAdsApi;
import com.snap.adkit.external.SnapAdEventListener;
import com.snap.adkit.external.SnapAdInitFailed;
import com.snap.adkit.external.SnapAdInitSucceeded;
import com.unity3d.mediation.mediationadapter.IHeaderBiddingTokenFetchListener;
import com.unity3d.mediation.mediationadapter.IMediationInitializationListener;
import com.unity3d.mediation.mediationadapter.MediationAdaptersManager;
import com.unity3d.mediation.mediationadapter.errors.AdapterInitializationError;
import com.unity3d.mediation.mediationadapter.errors.HeaderBiddingTokenError;
import com.unity3d.mediation.snapadapter.SnapAdaptersProvider;

import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

public class SnapAds implements ISnapAds {
    /**
     * Moves UNINITIALIZED to INITIALIZING on the first valid call, then to INITIALIZED on the
     * success event, or back to UNINITIALIZED on any failure so a later call can try again.
     */
    private enum InitializationState {
        UNINITIALIZED,
        INITIALIZING,
        INITIALIZED
    }

    public static final SnapAds snapAds = new SnapAds();

    /**
     * Set only by initializationSuccess; the create methods and getBiddingToken treat null as not
     * initialized.
     */
    private AudienceNetworkAdsApi adsNetworkApi;

    private final AtomicReference<InitializationState> state = new AtomicReference<>(InitializationState.UNINITIALIZED);

    /**
     * Callers waiting on the current attempt, drained when it succeeds or fails; a listener added
     * twice is notified twice.
     */
    private final ConcurrentLinkedDeque<IMediationInitializationListener> initializationListeners = new ConcurrentLinkedDeque<>();

    private final SnapEventListenerHandler snapEventListenerHandler = new SnapEventListenerHandler();

    @Override
    public synchronized boolean isInitialized() {
        return state.get() == InitializationState.INITIALIZED;
    }

    /**
     * Needs a non-empty app id and answers at once if already initialized; otherwise the listener
     * is called later, from the SDK's init event or from the catch below.
     */
    @Override
    public synchronized void initializeSnapSdk(Context context, RequestData requestData, IMediationInitializationListener initializationListener) {
        if (TextUtils.isEmpty(requestData.getAppId())) {
            initializationListener.onFailed(
                AdapterInitializationError.ADAPTER_PARAM_FAILURE,
                "Invalid appId: App id can't be null or empty"
            );
            return;
        }
        if (state.get() == InitializationState.INITIALIZED) {
            initializationListener.onInitialized();
            return;
        }
        // Queued before the INITIALIZING check, so a second caller during an attempt is notified
        // together with the first instead of starting another init.
        initializationListeners.add(initializationListener);
        if (state.get() == InitializationState.INITIALIZING) {
            return;
        }
        state.set(InitializationState.INITIALIZING);
        try {
            // init's return value is stored here after the call, and the event listener reads it
            // from here on success; if the success event comes while the reference is still null,
            // the attempt is treated as failed.
            final AtomicReference<AudienceNetworkAdsApi> apiAtomicReference = new AtomicReference<>(null);
            SnapAdEventListener listener = (snapAdKitEvent, slotId) -> {
                if (snapAdKitEvent instanceof SnapAdInitSucceeded) {
                    AudienceNetworkAdsApi adsNetworkApi = apiAtomicReference.get();
                    if (adsNetworkApi != null) {
                        initializationSuccess(adsNetworkApi);
                    } else {
                        initializationFail(new Throwable("Please verify configuration."));
                    }
                } else if (snapAdKitEvent instanceof SnapAdInitFailed) {
                    initializationFail(((SnapAdInitFailed) snapAdKitEvent).getThrowable());
                }
            };
            apiAtomicReference.set(
                AdKitAudienceAdsNetwork.init(
                    AdKitAudienceAdsNetwork.buildNetworkInitSettings(context)
                        .withAppId(requestData.getAppId())
                        .withTestModeEnabled(requestData.isTestMode())
                        .withSnapAdEventListener(listener)
                        .build()
                )
            );
        } catch (Exception e) {
            // A throw from building the settings or from init fails every queued caller, this one
            // included, and resets the state so a later call retries.
            initializationFail(e);
        }
    }

    /**
     * Resets the state before notifying, then polls until the queue is empty, so each waiting
     * caller gets onFailed once with the throwable's message appended.
     */
    private void initializationFail(Throwable throwable) {
        state.set(InitializationState.UNINITIALIZED);
        while (!initializationListeners.isEmpty()) {
            IMediationInitializationListener listener = initializationListeners.poll();
            if (listener != null) {
                listener.onFailed(AdapterInitializationError.ADAPTER_AD_NETWORK_ERROR, "Failed to initialized snap. " + throwable.getMessage());
            }
        }
    }

    /**
     * Stores the API and marks INITIALIZED before notifying, so a waiting caller may create ads
     * from inside onInitialized; it also attaches the shared handler that routes load and show
     * events.
     */
    private void initializationSuccess(AudienceNetworkAdsApi adsNetworkApi) {
        this.adsNetworkApi = adsNetworkApi;
        state.set(InitializationState.INITIALIZED);
        adsNetworkApi.setupListener(snapEventListenerHandler);
        MediationAdaptersManager.INSTANCE.logAdapterInfo(SnapAdaptersProvider.Companion.getAdNetwork());
        while (!initializationListeners.isEmpty()) {
            IMediationInitializationListener listener = initializationListeners.poll();
            if (listener != null) {
                listener.onInitialized();
            }
        }
    }

    /**
     * Uses a new single-thread executor per call, so the listener is called on that background
     * thread; with no stored API it reports AD_NETWORK_FAILED_TO_INITIALIZE without calling the
     * SDK.
     */
    @Override
    public void getBiddingToken(final IHeaderBiddingTokenFetchListener listener) {
        ExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        executor.execute(() -> {
            if (adsNetworkApi != null) {
                listener.onHeaderBiddingTokenReceived(adsNetworkApi.requestBidToken());
            } else {
                listener.onHeaderBiddingTokenFailed(HeaderBiddingTokenError.AD_NETWORK_FAILED_TO_INITIALIZE, "adsNetworkApi is null");
            }
        });
        // The task still runs; its thread ends after it instead of staying alive.
        executor.shutdown();
    }

    /**
     * Every ad gets the same API object and shared handler; throws if initialization has not
     * succeeded.
     */
    @Override
    public ISnapInterstitialAd createInterstitialAd(RequestData requestData) {
        if (adsNetworkApi == null) {
            throw new IllegalArgumentException("Snap not initialized");
        }
        return new SnapInterstitialAd(adsNetworkApi, snapEventListenerHandler, requestData);
    }

    @Override
    public ISnapRewardedAd createRewardedAd(RequestData requestData) {
        if (adsNetworkApi == null) {
            throw new IllegalArgumentException("Snap not initialized");
        }
        return new SnapRewardedAd(adsNetworkApi, snapEventListenerHandler, requestData);
    }
}
