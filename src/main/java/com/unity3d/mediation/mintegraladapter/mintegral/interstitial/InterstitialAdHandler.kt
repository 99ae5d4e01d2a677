package com.unity3d.mediation.mintegraladapter.mintegral.interstitial

/**
 * One Mintegral interstitial, loaded from a bid or the traditional way. Results reach the SDK
 * listener that the handler was built with.
 */
interface InterstitialAdHandler
{
    fun load()

    fun isReady(): Boolean

    fun show()
}
