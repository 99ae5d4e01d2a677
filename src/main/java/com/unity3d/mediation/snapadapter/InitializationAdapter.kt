/*
 * Connects the mediation initialization interface to an ISnapAds instance. initialize wraps the
 * configuration in RequestData and forwards it, together with the listener, to the Snap SDK setup.
 * Token requests are also forwarded. The no-argument constructor uses the shared SnapAds.snapAds,
 * and the primary constructor accepts any other ISnapAds.
 */
package com.unity3d.mediation.snapadapter

import android.content.Context
import com.unity3d.mediation.mediationadapter.AdUnitFormat
import com.unity3d.mediation.mediationadapter.IHeaderBiddingTokenFetchListener
import com.unity3d.mediation.mediationadapter.IMediationInitializationAdapter
import com.unity3d.mediation.mediationadapter.IMediationInitializationListener
import com.unity3d.mediation.mediationadapter.MediationAdapterConfiguration
import com.unity3d.mediation.snapadapter.snap.ISnapAds
import com.unity3d.mediation.snapadapter.snap.RequestData
import com.unity3d.mediation.snapadapter.snap.SnapAds

internal class InitializationAdapter(
    private val snapAds: ISnapAds
)
    : IMediationInitializationAdapter
{
    constructor() : this(SnapAds.snapAds)


    override fun initialize(
        context: Context,
        listener: IMediationInitializationListener,
        parameters: MediationAdapterConfiguration
    )
    {
        snapAds.initializeSnapSdk(
            context.applicationContext,
            RequestData(parameters),
            listener)
    }

    override fun getHeaderBiddingToken(
        context: Context,
        adUnitFormat: AdUnitFormat,
        listener: IHeaderBiddingTokenFetchListener
    )
    {
        // The context and ad format are ignored, so every format gets the same token request.
        snapAds.getBiddingToken(listener)
    }
}
