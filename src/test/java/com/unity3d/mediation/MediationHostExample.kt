/*
 * Drives an adapter from a properties file the way a host would. It starts the app, takes the
 * provider for the named network, builds one interstitial and one rewarded ad from the same
 * parameters, then runs each listed step and prints every callback as it arrives. A single
 * Recorder serves as the listener for all steps, and each step waits only on callbacks recorded
 * after that step began.
 */
package com.unity3d.mediation

import com.unity3d.mediation.mediationadapter.AdNetwork
import com.unity3d.mediation.mediationadapter.AdUnitFormat
import com.unity3d.mediation.mediationadapter.MediationAdapterConfiguration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.Properties

/**
 * The mediation host's part, run on the input file that -Dinput names (see README): starts the
 * app, takes the registered provider of `network` and runs `steps` against its `format` adapters.
 * Every other key of the file is an adapter parameter.
 */
@RunWith(RobolectricTestRunner::class)
class MediationHostExample
{
    @Test
    fun run()
    {
        val input = Properties().apply { File(System.getProperty("input")).reader().use { load(it) } }
        // AdNetwork.valueOf throws for a name that is not one of its constants, so a bad network
        // fails the run before any step runs.
        val provider = startApp(AdNetwork.valueOf(input.getProperty("network")))
        val context = RuntimeEnvironment.getApplication()
        // The format name is upper-cased first, so "rewarded" and "REWARDED" both select
        // AdUnitFormat.REWARDED; any other format sends load and show to the interstitial.
        val format = AdUnitFormat.valueOf(input.getProperty("format").uppercase())
        // Every lookup goes straight to the file, so network, format and steps are also visible to
        // the adapter as parameters.
        val parameters = MediationAdapterConfiguration { input.getProperty(it) }
        val interstitial = provider.getInterstitialAdAdapter().createAd(context, parameters)
        val rewarded = provider.getRewardAdAdapter().createAd(context, parameters)
        val recorder = Recorder { println("  $it") }

        // Steps are comma-separated and trimmed, so "initialize, load , show" runs initialize,
        // load and show in that order.
        for (step in input.getProperty("steps").split(",").map { it.trim() }) {
            println(step)
            // Index of the first event this step can produce. await looks only from here, so an
            // onLoaded from an earlier step cannot end a later one.
            val from = recorder.events.size
            when (step) {
                "info" -> println("  ${provider.getAdNetwork()} adapter ${provider.getAdapterVersion()}, " +
                    "SDK '${provider.getAdNetworkSdkVersion()}'")
                "initialize" -> provider.getInitializationAdapter().initialize(context, recorder, parameters)
                "token" -> provider.getInitializationAdapter().getHeaderBiddingToken(context, format, recorder)
                "load" -> if (format == AdUnitFormat.REWARDED) rewarded.load(recorder) else interstitial.load(recorder)
                "show" -> if (format == AdUnitFormat.REWARDED) rewarded.show(context, recorder) else interstitial.show(context, recorder)
                else -> println("  unknown step")
            }
            // info prints synchronously and makes no callback, so waiting would only run out the
            // timeout. An unknown step is still awaited and so waits the full timeout.
            if (step != "info") {
                recorder.await(from)
            }
        }
    }
}
