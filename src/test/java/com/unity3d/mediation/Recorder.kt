/*
 * Implements every listener the adapters call back, records each callback as a line of text, and
 * lets tests wait for a step to end by running the Robolectric main looper until an ending
 * callback appears. callbacks wraps a single call with a new Recorder and returns the short names,
 * which is how most tests assert on a sequence of callbacks.
 */
package com.unity3d.mediation

import android.os.Looper
import com.unity3d.mediation.mediationadapter.IHeaderBiddingTokenFetchListener
import com.unity3d.mediation.mediationadapter.IMediationInitializationListener
import com.unity3d.mediation.mediationadapter.ad.interstitial.IMediationInterstitialLoadListener
import com.unity3d.mediation.mediationadapter.ad.interstitial.IMediationInterstitialShowListener
import com.unity3d.mediation.mediationadapter.ad.rewarded.IMediationReward
import com.unity3d.mediation.mediationadapter.ad.rewarded.IMediationRewardedLoadListener
import com.unity3d.mediation.mediationadapter.ad.rewarded.IMediationRewardedShowListener
import com.unity3d.mediation.mediationadapter.errors.AdapterInitializationError
import com.unity3d.mediation.mediationadapter.errors.AdapterLoadError
import com.unity3d.mediation.mediationadapter.errors.AdapterShowError
import com.unity3d.mediation.mediationadapter.errors.HeaderBiddingTokenError
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands a new [Recorder] to [call], waits for the step to end and gives the callbacks' names.
 */
fun callbacks(call: (Recorder) -> Unit): List<String> = Recorder().also { call(it); it.await() }.names

/**
 * The mediation host's listeners: records each callback as a line ("name[ ERROR]: message") and
 * hands it to sink.
 */
class Recorder(private val sink: (String) -> Unit = {}) :
    IMediationInitializationListener, IHeaderBiddingTokenFetchListener,
    IMediationInterstitialLoadListener, IMediationInterstitialShowListener,
    IMediationRewardedLoadListener, IMediationRewardedShowListener
{
    // A copy-on-write list, so callbacks made on other threads can append while await scans it.
    val events = CopyOnWriteArrayList<String>()

    /** The callbacks without their messages. */
    val names get() = events.map { it.substringBefore(":") }

    // Every override goes through here, so events and sink always see the same lines in the same
    // order.
    private fun record(event: String)
    {
        events.add(event)
        sink(event)
    }

    override fun onInitialized() = record("onInitialized")
    // All three onFailed overloads give the same line shape, differing only in the error type. For
    // example, "onFailed ADAPTER_PARAM_FAILURE: <message>" has the name "onFailed
    // ADAPTER_PARAM_FAILURE".
    override fun onFailed(error: AdapterInitializationError?, message: String?) = record("onFailed $error: $message")
    override fun onHeaderBiddingTokenReceived(token: String?) = record("onHeaderBiddingTokenReceived $token")
    override fun onHeaderBiddingTokenFailed(error: HeaderBiddingTokenError?, message: String?) =
        record("onHeaderBiddingTokenFailed $error: $message")
    override fun onLoaded() = record("onLoaded")
    override fun onFailed(error: AdapterLoadError?, message: String?) = record("onFailed $error: $message")
    override fun onShown() = record("onShown")
    override fun onImpression() = record("onImpression")
    override fun onClicked() = record("onClicked")
    // This line contains no colon, so names keeps it whole. That is why the tests compare the full
    // "onUserRewarded amount 1.0 type ''".
    override fun onUserRewarded(reward: IMediationReward?) =
        record("onUserRewarded amount ${reward?.amount} type '${reward?.type}'")
    override fun onClosed() = record("onClosed")
    override fun onFailed(error: AdapterShowError?, message: String?) = record("onFailed $error: $message")

    /**
     * Runs the main looper until a callback from index [from] on is one that ends a step, or
     * [timeoutMillis] have passed.
     */
    fun await(from: Int = 0, timeoutMillis: Long = 11_000)
    {
        // On timeout the method just returns without an error; the caller's assertion then sees
        // whatever was recorded, which may be an empty list.
        val deadline = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < deadline) {
            // Runs the tasks queued on the main looper, so callbacks posted there are delivered
            // before the check below.
            shadowOf(Looper.getMainLooper()).idle()
            // Matching is by prefix: "onHeaderBiddingToken" covers both token outcomes and
            // "onFailed" covers every failure. onShown, onImpression, onClicked and onUserRewarded
            // do not end a step, so a show waits for onClosed or onFailed.
            if (events.drop(from).any { event -> STEP_ENDS.any { event.startsWith(it) } }) {
                return
            }
            // A short pause between looper runs lets callbacks from background threads arrive
            // without a busy spin.
            Thread.sleep(20)
        }
    }

    companion object
    {
        private val STEP_ENDS = listOf("onInitialized", "onFailed", "onHeaderBiddingToken", "onLoaded", "onClosed")
    }
}
