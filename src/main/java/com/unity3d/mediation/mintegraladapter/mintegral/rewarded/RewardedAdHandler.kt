package com.unity3d.mediation.mintegraladapter.mintegral.rewarded

/**
 * One Mintegral rewarded ad, loaded from a bid or the traditional way. Results reach the SDK
 * listener that the handler was built with.
 */
interface RewardedAdHandler
{
    fun load()

    fun isReady(): Boolean

    fun show()
}
