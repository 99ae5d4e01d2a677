/*
 * Routes AdKit events to mediation listeners by slot id. Ad objects register a load listener for a
 * slot before loading and a show listener before playing. onEvent, registered with the SDK,
 * matches each event's slot id against those registrations and picks the interstitial or rewarded
 * callback from the listener's runtime type. Load listeners are kept per slot, but only one show
 * is tracked at a time, guarded by a Timer that fails the show if the ad never becomes visible.
 * Every non-private method and onShowTimedOut is synchronized on this object, so registration,
 * events and timeouts do not interleave.
 */
package com.unity3d.mediation.snapadapter.snap;

import android.util.Pair;

import com.snap.adkit.external.SnapAdClicked;
import com.snap.adkit.external.SnapAdDismissed;
import com.snap.adkit.external.SnapAdEventListener;
import com.snap.adkit.external.SnapAdImpressionHappened;
import com.snap.adkit.external.SnapAdKitEvent;
import com.snap.adkit.external.SnapAdLoadFailed;
import com.snap.adkit.external.SnapAdLoadSucceeded;
import com.snap.adkit.external.SnapAdRewardEarned;
import com.snap.adkit.external.SnapAdVisible;
import com.unity3d.mediation.mediationadapter.ad.interstitial.IMediationInterstitialLoadListener;
import com.unity3d.mediation.mediationadapter.ad.interstitial.IMediationInterstitialShowListener;
import com.unity3d.mediation.mediationadapter.ad.rewarded.IMediationReward;
import com.unity3d.mediation.mediationadapter.ad.rewarded.IMediationRewardedLoadListener;
import com.unity3d.mediation.mediationadapter.ad.rewarded.IMediationRewardedShowListener;
import com.unity3d.mediation.mediationadapter.errors.AdapterLoadError;
import com.unity3d.mediation.mediationadapter.errors.AdapterShowError;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

class SnapEventListenerHandler implements SnapAdEventListener {

    /**
     * The limit is 10000 ms, that is 10 s from updateShowListener to SnapAdVisible: a show started
     * at t=0 and still not visible at t=10 s is failed by onShowTimedOut.
     */
    private static final long SHOW_TIME_OUT_MILLIS = 10000L;

    /**
     * Map of slotId registered to the in-flight load listener
     */
    private final ConcurrentHashMap<String, Object> loadListenerMap = new ConcurrentHashMap<>();

    /**
     * Pair of slotId + in-flight show listener. Null if there is no in-flight show.
     */
    private final AtomicReference<Pair<String, Object>> showListenerPair = new AtomicReference<>();

    /**
     * Timeout timer for the show method.
     */
    private final AtomicReference<Pair<String, Timer>> showTimeoutPair = new AtomicReference<>();

    /**
     * @param slotId           slot that's being loaded
     * @param loadListener load listener from mediation
     */
    synchronized void registerLoadListener(final String slotId,
                                           final Object loadListener) {
        // Remove-then-put leaves only the new listener registered before the old one is told it
        // was replaced; if the same listener object is registered twice for a slot, it receives
        // this onFailed yet stays registered.
        final Object previousLoadListener = loadListenerMap.remove(slotId);
        loadListenerMap.put(slotId, loadListener);

        final String reason = "Snap experienced a load error: Load attempt for slotId: " + slotId + " has been cancelled due to new load started for the same slotId";
        // Listeners are stored as Object, so the callback is chosen by runtime type, and any other
        // type is dropped without a call.
        if (previousLoadListener instanceof IMediationInterstitialLoadListener) {
            ((IMediationInterstitialLoadListener) previousLoadListener).onFailed(AdapterLoadError.TOO_MANY_REQUESTS, reason);
        } else if (previousLoadListener instanceof IMediationRewardedLoadListener) {
            ((IMediationRewardedLoadListener) previousLoadListener).onFailed(AdapterLoadError.TOO_MANY_REQUESTS, reason);
        }
    }

    /**
     * @param slotId           one of the slot that was loaded
     * @param loadListener load listener from mediation
     */
    synchronized void unregisterLoadListener(final String slotId,
                                             final Object loadListener) {
        // Compares by identity, so a failed load removes only its own listener and not a newer one
        // registered for the same slot.
        final Object currentLoadListener = loadListenerMap.get(slotId);
        if (currentLoadListener == loadListener) {
            loadListenerMap.remove(slotId);
        }
    }

    /**
     * @param slotId           slotId to be shown
     * @param showListener show listener from mediation
     */
    synchronized void updateShowListener(final String slotId,
                                         final Object showListener) {
        // Replaces any current show without notifying its listener; that show's timer is cancelled
        // below, so it gets no timeout failure either.
        showListenerPair.set(new Pair<>(slotId, showListener));

        // Each show gets its own Timer thread. The task fails this listener unless SnapAdVisible,
        // clearShowListener, clearShowTimeout or a newer show cancels it first.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                SnapEventListenerHandler.this.onShowTimedOut(slotId, showListener, timer);
            }
        }, SHOW_TIME_OUT_MILLIS);
        // The new timer is swapped in before the old one is cancelled, so an old task that is
        // already running sees in onShowTimedOut that it is no longer current and returns.
        Pair<String, Timer> previousTimeoutPair = showTimeoutPair.getAndSet(new Pair<>(slotId, timer));
        if (previousTimeoutPair != null) {
            previousTimeoutPair.second.cancel();
        }
    }

    /**
     * @param slotId           slotId to be shown
     * @param showListener show listener from mediation
     */
    synchronized void clearShowListener(final String slotId,
                                        final Object showListener) {
        // Clears the show listener only when both slot and listener match, so a stale call cannot
        // drop a newer show.
        Pair<String, Object> currentListenerPair = showListenerPair.get();
        if (currentListenerPair != null) {
            if (slotId.equals(currentListenerPair.first) && showListener == currentListenerPair.second) {
                showListenerPair.set(null);
            }
        }
        // The timeout is cleared by slot alone, so this runs even when the listener did not match.
        clearShowTimeout(slotId);
    }

    /**
     * @param slotId slotId from where show was initiated
     */
    synchronized void clearShowTimeout(final String slotId) {
        // Cancelling the Timer discards its pending task and lets its thread end.
        Pair<String, Timer> currentTimeoutPair = showTimeoutPair.get();
        if (currentTimeoutPair != null && slotId.equals(currentTimeoutPair.first)) {
            showTimeoutPair.set(null);
            Timer timer = currentTimeoutPair.second;
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    @Override
    public synchronized void onEvent(SnapAdKitEvent snapAdKitEvent, String slotId) {
        // An event without a slot id matches no registration and is ignored.
        if (slotId == null) {
           return;
        }
        if (snapAdKitEvent instanceof SnapAdLoadFailed) {
            onLoadFailed(slotId, ((SnapAdLoadFailed) snapAdKitEvent).getThrowable());
        } else if (snapAdKitEvent instanceof SnapAdLoadSucceeded) {
            // Load success takes the slot id from the event itself, and onLoaded ignores it if
            // that is null.
            onLoaded(((SnapAdLoadSucceeded) snapAdKitEvent).getSlotId());
        } else if (snapAdKitEvent instanceof SnapAdVisible) {
            onShown(slotId);
        } else if (snapAdKitEvent instanceof SnapAdImpressionHappened) {
            onImpression(slotId);
        } else if (snapAdKitEvent instanceof SnapAdClicked) {
            onClicked(slotId);
        } else if (snapAdKitEvent instanceof SnapAdRewardEarned) {
            onUserRewarded(slotId);
        } else if (snapAdKitEvent instanceof SnapAdDismissed) {
            onClosed(slotId);
        }
    }

    /**
     * Removes the listener, so a later event for the same slot finds nothing; a null throwable
     * becomes "Unknown reason" in the message.
     */
    private void onLoadFailed(final String slotId, final Throwable throwable) {
        final AdapterLoadError error = AdapterLoadError.ADAPTER_AD_NETWORK_ERROR;
        final String description = String.format("Snap load failed: %s", throwable == null ? "Unknown reason" : throwable.getMessage());

        Object loadListener = loadListenerMap.remove(slotId);
        if (loadListener instanceof IMediationInterstitialLoadListener) {
            ((IMediationInterstitialLoadListener) loadListener).onFailed(error, description);
        } else if (loadListener instanceof IMediationRewardedLoadListener) {
            ((IMediationRewardedLoadListener) loadListener).onFailed(error, description);
        }
    }

    private void onLoaded(String slotId) {
        if (slotId == null) {
            return;
        }
        // Removing on success makes each load listener fire at most once; a second success for the
        // slot finds no listener.
        Object loadListener = loadListenerMap.remove(slotId);
        if (loadListener instanceof IMediationInterstitialLoadListener) {
            ((IMediationInterstitialLoadListener) loadListener).onLoaded();
        } else if (loadListener instanceof IMediationRewardedLoadListener) {
            ((IMediationRewardedLoadListener) loadListener).onLoaded();
        }
    }

    private void onShown(String slotId) {
        // Cancels the timeout first so the timer cannot fail a show that has already appeared; the
        // listener stays registered for the impression, click, reward and close events that
        // follow.
        clearShowTimeout(slotId);
        Pair<String, Object> currentListenerPair = showListenerPair.get();
        if (currentListenerPair != null && slotId.equals(currentListenerPair.first)) {
            if (currentListenerPair.second instanceof IMediationInterstitialShowListener) {
                ((IMediationInterstitialShowListener) currentListenerPair.second).onShown();
            } else if (currentListenerPair.second instanceof IMediationRewardedShowListener) {
                ((IMediationRewardedShowListener) currentListenerPair.second).onShown();
            }
        }
    }

    /**
     * Runs on the Timer thread. A timer that was cancelled or replaced after its task started
     * fails nothing. The listener is unregistered first, so later events for this slot skip the
     * listener that was just failed.
     */
    private synchronized void onShowTimedOut(final String slotId, final Object showListener, final Timer timer) {
        Pair<String, Timer> currentTimeoutPair = showTimeoutPair.get();
        if (currentTimeoutPair == null || currentTimeoutPair.second != timer) {
            return;
        }
        clearShowListener(slotId, showListener);
        clearShowTimeout(slotId);
        // The failure is delivered on the Timer thread while this object's lock is held.
        if (showListener instanceof IMediationInterstitialShowListener) {
            ((IMediationInterstitialShowListener) showListener).onFailed(AdapterShowError.AD_NETWORK_ERROR, "Show failed due timed out.");
        } else if (showListener instanceof IMediationRewardedShowListener) {
            ((IMediationRewardedShowListener) showListener).onFailed(AdapterShowError.AD_NETWORK_ERROR, "Show failed due timed out.");
        }
    }

    /**
     * Impression, click, close and reward events reach only the current show listener, and only
     * when their slot matches its slot; events for any other slot are dropped.
     */
    private void onImpression(String slotId) {
        Pair<String, Object> currentListenerPair = showListenerPair.get();
        if (currentListenerPair != null && slotId.equals(currentListenerPair.first)) {
            if (currentListenerPair.second instanceof IMediationInterstitialShowListener) {
                ((IMediationInterstitialShowListener) currentListenerPair.second).onImpression();
            } else if (currentListenerPair.second instanceof IMediationRewardedShowListener) {
                ((IMediationRewardedShowListener) currentListenerPair.second).onImpression();
            }
        }
    }

    private void onClicked(String slotId) {
        Pair<String, Object> currentListenerPair = showListenerPair.get();
        if (currentListenerPair != null && slotId.equals(currentListenerPair.first)) {
            if (currentListenerPair.second instanceof IMediationInterstitialShowListener) {
                ((IMediationInterstitialShowListener) currentListenerPair.second).onClicked();
            } else if (currentListenerPair.second instanceof IMediationRewardedShowListener) {
                ((IMediationRewardedShowListener) currentListenerPair.second).onClicked();
            }
        }
    }

    /**
     * The show pair is left in place after close and stays until the next updateShowListener or a
     * clearShowListener with the same slot and listener.
     */
    private void onClosed(String slotId) {
        Pair<String, Object> currentListenerPair = showListenerPair.get();
        if (currentListenerPair != null && slotId.equals(currentListenerPair.first)) {
            if (currentListenerPair.second instanceof IMediationInterstitialShowListener) {
                ((IMediationInterstitialShowListener) currentListenerPair.second).onClosed();
            } else if (currentListenerPair.second instanceof IMediationRewardedShowListener) {
                ((IMediationRewardedShowListener) currentListenerPair.second).onClosed();
            }
        }
    }

    private void onUserRewarded(String slotId) {
        Pair<String, Object> currentListenerPair = showListenerPair.get();
        if (currentListenerPair != null && slotId.equals(currentListenerPair.first)) {
            // Only a rewarded show listener gets this event; an interstitial listener on the same
            // slot ignores it.
            if (currentListenerPair.second instanceof IMediationRewardedShowListener) {
                ((IMediationRewardedShowListener) currentListenerPair.second).onUserRewarded(new IMediationReward() {
                    @Override
                    public String getAmount() {
                        // Fixed reward amount reported for every Snap reward event.
                        return "1.0";
                    }

                    @Override
                    public String getType() {
                        // No reward type is reported.
                        return "";
                    }
                });
            }
        }
    }
}
