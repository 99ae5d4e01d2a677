/*
 * Exercises the Mintegral adapter through the provider that app start registers. It checks
 * callback sequences for initialization, the bid token, and interstitial and rewarded loads and
 * shows on both the bid and the traditional path. Tests run in name order because SDK
 * initialization persists across the run, so the test that expects failures before initialization
 * must sort first. Each test gets the provider from startApp and initializes only where it needs
 * to.
 */
package com.unity3d.mediation.mintegraladapter

import android.content.Context
import com.unity3d.mediation.Recorder
import com.unity3d.mediation.callbacks
import com.unity3d.mediation.initialize
import com.unity3d.mediation.startApp
import com.unity3d.mediation.mediationadapter.AdNetwork
import com.unity3d.mediation.mediationadapter.AdUnitFormat
import com.unity3d.mediation.mediationadapter.MediationAdapterConfiguration
import com.unity3d.mediation.mediationadapter.MediationAdaptersProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The SDK stays initialized for the rest of the run once a test has initialized it, so the test
 * of what fails before that runs first: its name sorts first.
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class MintegralAdapterTest
{
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var provider: MediationAdaptersProvider

    // The defaults give valid ids and an empty adm, so loads take the traditional path unless adm
    // is passed. Keys not in the map read as null.
    private fun params(appId: String = "app-1", appKey: String = "key-1", adm: String = "") =
        MediationAdapterConfiguration {
            mapOf("appId" to appId, "appKey" to appKey, "placementId" to "placement-1", "unitId" to "unit-1", "adm" to adm)[it]
        }

    @Before
    fun start()
    {
        provider = startApp(AdNetwork.MINTEGRAL)
    }

    private fun initialize() = provider.initialize(context, params())

    @Test
    fun beforeInitializationTheTokenAndLoadsFail()
    {
        // Before initialize the SDK yields no token, so the adapter reports
        // AD_NETWORK_FAILED_TO_INITIALIZE. names drops the message after the colon.
        assertEquals(
            listOf("onHeaderBiddingTokenFailed AD_NETWORK_FAILED_TO_INITIALIZE"),
            callbacks { provider.getInitializationAdapter().getHeaderBiddingToken(context, AdUnitFormat.REWARDED, it) })

        val ad = provider.getInterstitialAdAdapter().createAd(context, params())
        // All parameters are set, so this load reaches the SDK and fails there with
        // ADAPTER_AD_NETWORK_ERROR rather than a parameter error.
        assertEquals(listOf("onFailed ADAPTER_AD_NETWORK_ERROR"), callbacks { ad.load(it) })
    }

    @Test
    fun startingTheAppRegistersTheMintegralProvider()
    {
        assertTrue(provider is MintegralAdaptersProvider)
    }

    @Test
    fun providerInfo()
    {
        assertEquals(AdNetwork.MINTEGRAL, provider.getAdNetwork())
        assertEquals("0.5.0", provider.getAdapterVersion())
        assertEquals("MAL_16.0.31", provider.getAdNetworkSdkVersion())
    }

    @Test
    fun initializeAndMissingAppIdOrKey()
    {
        initialize()
        // Runs after a successful initialize, showing that the parameter check fails fast even
        // when the SDK has already started. Each of appId "" and appKey "" gives
        // ADAPTER_PARAM_FAILURE.
        for (parameters in listOf(params(appId = ""), params(appKey = ""))) {
            assertEquals(
                listOf("onFailed ADAPTER_PARAM_FAILURE"),
                callbacks { provider.getInitializationAdapter().initialize(context, it, parameters) })
        }
    }

    @Test
    fun biddingToken()
    {
        initialize()
        val recorder = Recorder()
        provider.getInitializationAdapter().getHeaderBiddingToken(context, AdUnitFormat.INTERSTITIAL, recorder)
        // The token callback comes synchronously inside getHeaderBiddingToken, so events holds
        // exactly one line without awaiting. The pattern \S+ requires a non-empty token with no
        // spaces.
        assertTrue(recorder.events.single().matches(Regex("onHeaderBiddingTokenReceived \\S+")))
    }

    @Test
    fun interstitialFromABidAndTheTraditionalWay()
    {
        initialize()
        // "bid-payload" selects BiddingInterstitialAdHandler and "" selects
        // TraditionalInterstitialAdHandler, so both handler types are loaded and shown.
        for (adm in listOf("bid-payload", "")) {
            val ad = provider.getInterstitialAdAdapter().createAd(context, params(adm = adm))
            assertEquals(listOf("onLoaded"), callbacks { ad.load(it) })
            assertEquals("unit-1", ad.adSourceInstance)

            // The show step ends on onClosed; onShown and onImpression both come from the single
            // SDK show event.
            assertEquals(listOf("onShown", "onImpression", "onClosed"), callbacks { ad.show(context, it) })
        }
    }

    @Test
    fun showBeforeAReadyAd()
    {
        initialize()
        val ad = provider.getInterstitialAdAdapter().createAd(context, params())
        // No load has run, so the handler is still null and show fails at once.
        assertEquals(listOf("onFailed AD_NOT_LOADED"), callbacks { ad.show(context, it) })

        // The show uses the ad up: a second show finds none ready.
        callbacks { ad.load(it) }
        // This show's listener is not awaited. The next show fails the ready check and does not
        // replace it, so this Recorder still receives the first show's events.
        ad.show(context, Recorder())
        assertEquals(listOf("onFailed AD_NOT_LOADED"), callbacks { ad.show(context, it) })
    }

    @Test
    fun rewardedFromABidAndTheTraditionalWay()
    {
        initialize()
        for (adm in listOf("bid-payload", "")) {
            val ad = provider.getRewardAdAdapter().createAd(context, params(adm = adm))
            // Each ad comes from a fresh createAd, so the bid and traditional passes share no
            // state apart from the SDK itself.
            assertEquals(listOf("onLoaded"), callbacks { ad.load(it) })

            // With a reward earned, the close event yields onUserRewarded before onClosed; the
            // amount and type are the adapter's fixed values.
            assertEquals(
                listOf("onShown", "onImpression", "onUserRewarded amount 1.0 type ''", "onClosed"),
                callbacks { ad.show(context, it) })
        }
    }
}
