/*
 * Checks the Snap adapter through the provider registered at app start, and in some tests through
 * adapters built directly on a new SnapAds. It covers initialization and its retry after failure,
 * the bid token and the threads that fetch it, interstitial and rewarded loads and shows,
 * parameter checks, a second load on the same slot, a show that times out, and events reaching
 * only their own slot. Callback sequences are compared through Recorder names, so messages after
 * the colon are ignored.
 */
package com.unity3d.mediation.snapadapter

import android.content.Context
import com.unity3d.mediation.Recorder
import com.unity3d.mediation.callbacks
import com.unity3d.mediation.initialize
import com.unity3d.mediation.startApp
import com.unity3d.mediation.mediationadapter.AdNetwork
import com.unity3d.mediation.mediationadapter.AdUnitFormat
import com.unity3d.mediation.mediationadapter.MediationAdapterConfiguration
import com.unity3d.mediation.mediationadapter.MediationAdaptersProvider
import com.unity3d.mediation.snapadapter.snap.SnapAds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SnapAdapterTest
{
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var provider: MediationAdaptersProvider

    // The defaults are APP_ID, slot-1 and adm "bid", with testMode always "true". Tests override
    // one value at a time to reach a failure.
    private fun params(appId: String = APP_ID, slotId: String = "slot-1", adm: String = "bid") =
        MediationAdapterConfiguration {
            mapOf("appId" to appId, "slotId" to slotId, "adm" to adm, "testMode" to "true")[it]
        }

    @Before
    fun start()
    {
        provider = startApp(AdNetwork.SNAPCHAT)
    }

    private fun initialize() = provider.initialize(context, params())

    // Creates and loads an interstitial, asserts that the load ended in onLoaded, and returns the
    // ad ready to show.
    private fun loadInterstitial(parameters: MediationAdapterConfiguration = params()) =
        provider.getInterstitialAdAdapter().createAd(context, parameters).also { ad ->
            assertEquals(listOf("onLoaded"), callbacks { ad.load(it) })
        }

    @Test
    fun startingTheAppRegistersTheSnapProvider()
    {
        assertTrue(provider is SnapAdaptersProvider)
    }

    @Test
    fun providerInfo()
    {
        // Initializes first, then checks the network and the version strings the provider reports.
        initialize()
        assertEquals(AdNetwork.SNAPCHAT, provider.getAdNetwork())
        assertEquals("0.5.0", provider.getAdapterVersion())
        assertEquals("0.1.0-standin", provider.getAdNetworkSdkVersion())
    }

    @Test
    fun initializeAndEmptyAppId()
    {
        initialize()
        assertEquals(
            listOf("onFailed ADAPTER_PARAM_FAILURE"),
            callbacks { provider.getInitializationAdapter().initialize(context, it, params(appId = "")) })
    }

    @Test
    fun queuedCallersShareOneOutcomeAndAFailureCanBeRetried()
    {
        // A new adapter on a new SnapAds keeps this test apart from any SDK state the provider's
        // adapter already holds.
        val adapter = InitializationAdapter(SnapAds())
        val failing = listOf(Recorder(), Recorder())
        // Both calls are made before either is awaited, so both are pending together. Each caller
        // then gets exactly one onFailed ADAPTER_AD_NETWORK_ERROR.
        failing.forEach { adapter.initialize(context, it, params(appId = "not-a-uuid")) }
        failing.forEach { it.await() }
        failing.forEach { assertEquals(listOf("onFailed ADAPTER_AD_NETWORK_ERROR"), it.names) }

        val retrying = listOf(Recorder(), Recorder())
        // The same adapter accepts new initialize calls after the failure, and both new callers
        // get onInitialized.
        retrying.forEach { adapter.initialize(context, it, params()) }
        retrying.forEach { it.await() }
        retrying.forEach { assertEquals(listOf("onInitialized"), it.names) }
    }

    @Test
    fun biddingTokenOnceInitializedAndAFailureBefore()
    {
        // A snapshot of live threads, so that only threads started during this test are checked at
        // the end.
        val threadsBefore = Thread.getAllStackTraces().keys
        assertEquals(
            listOf("onHeaderBiddingTokenFailed AD_NETWORK_FAILED_TO_INITIALIZE"),
            callbacks { InitializationAdapter(SnapAds()).getHeaderBiddingToken(context, AdUnitFormat.INTERSTITIAL, it) })

        initialize()
        val after = Recorder()
        provider.getInitializationAdapter().getHeaderBiddingToken(context, AdUnitFormat.REWARDED, after)
        // The token is awaited before the single event is read, so the test does not depend on the
        // token arriving inside the call.
        after.await()
        assertTrue(after.events.single().matches(Regex("onHeaderBiddingTokenReceived \\S+")))

        // The threads that fetched the tokens end once they have handed them on.
        val leftOver = { (Thread.getAllStackTraces().keys - threadsBefore).filter { it.name.startsWith("pool-") } }
        // Threads named with the "pool-" prefix are the ones a default Executors thread factory
        // creates. They get up to 2 seconds to end before the assertion requires that none remain.
        val deadline = System.currentTimeMillis() + 2_000
        while (leftOver().isNotEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertEquals(emptyList<Thread>(), leftOver())
    }

    @Test
    fun interstitialLoadAndShow()
    {
        val ad = loadInterstitial()
        // The ad source instance is the slotId, here slot-1.
        assertEquals("slot-1", ad.adSourceInstance)
        assertEquals(listOf("onShown", "onImpression", "onClosed"), callbacks { ad.show(context, it) })
    }

    @Test
    fun loadInitializesTheSdkFirst()
    {
        // No initialize beforehand: the load on its own is expected to end in onLoaded.
        val ad = InterstitialAdapter(SnapAds()).createAd(context, params())
        assertEquals(listOf("onLoaded"), callbacks { ad.load(it) })
    }

    @Test
    fun emptyParametersFailTheLoad()
    {
        initialize()
        // An empty appId, an empty slotId, or an empty adm each fails the load on its own with
        // ADAPTER_PARAM_FAILURE.
        for (parameters in listOf(params(appId = ""), params(slotId = ""), params(adm = ""))) {
            val ad = provider.getInterstitialAdAdapter().createAd(context, parameters)
            assertEquals(listOf("onFailed ADAPTER_PARAM_FAILURE"), callbacks { ad.load(it) })
        }
        // An empty slotId still gives an ad, whose source instance is the empty string.
        assertEquals("", provider.getInterstitialAdAdapter().createAd(context, params(slotId = "")).adSourceInstance)
    }

    @Test
    fun sdkLoadFailure()
    {
        initialize()
        val ad = provider.getInterstitialAdAdapter().createAd(context, params(appId = OTHER_APP_ID))
        // All parameters are non-empty, but with OTHER_APP_ID the load ends in onFailed
        // ADAPTER_AD_NETWORK_ERROR rather than a parameter failure.
        assertEquals(listOf("onFailed ADAPTER_AD_NETWORK_ERROR"), callbacks { ad.load(it) })
    }

    @Test
    fun secondLoadOnASlotFailsTheFirst()
    {
        initialize()
        val first = Recorder()
        val second = Recorder()
        // Two ads on the same slot are loaded back to back without waiting in between.
        provider.getInterstitialAdAdapter().createAd(context, params()).load(first)
        provider.getInterstitialAdAdapter().createAd(context, params()).load(second)
        second.await()
        // first is read without an await of its own, so its TOO_MANY_REQUESTS failure must already
        // be recorded by the time the second load has ended.
        assertEquals(listOf("onFailed TOO_MANY_REQUESTS"), first.names)
        assertEquals(listOf("onLoaded"), second.names)
    }

    @Test
    fun showBeforeLoad()
    {
        val ad = provider.getInterstitialAdAdapter().createAd(context, params())
        assertEquals(listOf("onFailed AD_NOT_LOADED"), callbacks { ad.show(context, it) })
    }

    @Test
    fun showThatNeverBecomesVisibleTimesOut()
    {
        initialize()
        // A load that fails still leaves an ad to show, but the SDK has nothing to play.
        val ad = provider.getInterstitialAdAdapter().createAd(context, params(slotId = "never-loaded", adm = ""))
        // The load result is ignored; only the show that follows is checked.
        ad.load(Recorder())
        val recorder = Recorder()
        val start = System.currentTimeMillis()
        ad.show(context, recorder)
        // A 12-second limit exceeds the default 11 seconds, so the wait outlasts the minimum of 10
        // seconds asserted below. The show ends in onFailed AD_NETWORK_ERROR with no onShown.
        recorder.await(timeoutMillis = 12_000)
        assertEquals(listOf("onFailed AD_NETWORK_ERROR"), recorder.names)
        assertTrue(System.currentTimeMillis() - start >= 10_000)
    }

    @Test
    fun eventsForAnotherSlotAreIgnored()
    {
        initialize()
        val adA = loadInterstitial(params(slotId = "slot-a"))
        val adB = loadInterstitial(params(slotId = "slot-b"))
        val recorderA = Recorder()
        val recorderB = Recorder()
        // Both ads are shown before either is awaited. Only B is awaited, and A's recorder must
        // still be empty at that point.
        adA.show(context, recorderA)
        adB.show(context, recorderB)
        recorderB.await()
        assertEquals(listOf("onShown", "onImpression", "onClosed"), recorderB.names)
        assertEquals(emptyList<String>(), recorderA.names)
    }

    @Test
    fun rewardedLoadAndShow()
    {
        // No initialize is called here; the slotId given is echoed back as the source instance.
        val ad = provider.getRewardAdAdapter().createAd(context, params(slotId = "rewarded-slot"))
        assertEquals(listOf("onLoaded"), callbacks { ad.load(it) })
        assertEquals("rewarded-slot", ad.adSourceInstance)

        // The expected sequence is the same as in the Mintegral rewarded test: onUserRewarded with
        // amount 1.0 and an empty type, before onClosed.
        assertEquals(
            listOf("onShown", "onImpression", "onUserRewarded amount 1.0 type ''", "onClosed"),
            callbacks { ad.show(context, it) })
    }

    companion object
    {
        // APP_ID is the appId that params uses by default; OTHER_APP_ID appears only in
        // sdkLoadFailure, where the load fails with it.
        private const val APP_ID = "7b2d9c0e-4f1a-4c3b-9e8d-2a6f5b1c0d3e"
        private const val OTHER_APP_ID = "0f9e8d7c-6b5a-4c3d-8e1f-a2b3c4d5e6f7"
    }
}
