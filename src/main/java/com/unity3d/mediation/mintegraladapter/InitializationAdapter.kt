/*
 * Starts the Mintegral SDK for the mediation host and hands out its bid token. initialize checks
 * appId and appKey from the adapter parameters, then starts the SDK and maps its success or
 * failure callback onto the host's listener. getHeaderBiddingToken asks the SDK for a token and
 * reports either the token or a failure within the same call. The tests expect a failure for a
 * token requested before initialization, so the host should initialize first.
 */
package com.unity3d.mediation.mintegraladapter

import android.content.Context
import com.mbridge.msdk.out.MBridgeSDK
import com.mbridge.msdk.out.SDKInitStatusListener
import com.unity3d.mediation.mediationadapter.AdUnitFormat
import com.unity3d.mediation.mediationadapter.IHeaderBiddingTokenFetchListener
import com.unity3d.mediation.mediationadapter.IMediationInitializationAdapter
import com.unity3d.mediation.mediationadapter.IMediationInitializationListener
import com.unity3d.mediation.mediationadapter.MediationAdapterConfiguration
import com.unity3d.mediation.mediationadapter.errors.AdapterInitializationError
import com.unity3d.mediation.mediationadapter.errors.HeaderBiddingTokenError
import com.unity3d.mediation.mintegraladapter.mintegral.RequestData

/**
 * Initializes the Mintegral SDK with appId and appKey, and passes on its bid token.
 */
internal class InitializationAdapter : IMediationInitializationAdapter
{
    override fun initialize(
        context: Context,
        listener: IMediationInitializationListener,
        parameters: MediationAdapterConfiguration
    )
    {
        val data = RequestData(parameters)
        // Both values are checked before the SDK is touched, so a null or empty one fails with
        // ADAPTER_PARAM_FAILURE even after an earlier successful initialize. For example, appId ""
        // never reaches MBridgeSDK.init.
        if (data.appId.isNullOrEmpty() || data.appKey.isNullOrEmpty()) {
            listener.onFailed(
                AdapterInitializationError.ADAPTER_PARAM_FAILURE,
                "Invalid appId or appKey: neither can be null or empty")
            return
        }
        // The application context is passed rather than the caller's, so whatever the SDK keeps is
        // the application context and not a possibly short-lived Activity.
        MBridgeSDK.init(context.applicationContext, data.appId, data.appKey, object : SDKInitStatusListener
        {
            override fun onInitSuccess()
            {
                listener.onInitialized()
            }

            override fun onInitFail(message: String)
            {
                // The SDK's message is appended after a fixed prefix, so the host sees both where
                // the failure happened and the SDK's reason.
                listener.onFailed(AdapterInitializationError.ADAPTER_AD_NETWORK_ERROR, "Failed to initialize Mintegral. $message")
            }
        })
    }

    override fun getHeaderBiddingToken(
        context: Context,
        adUnitFormat: AdUnitFormat,
        listener: IHeaderBiddingTokenFetchListener
    )
    {
        val token = MBridgeSDK.getBidToken(context)
        // A null token and an empty token are treated alike and reported as
        // AD_NETWORK_FAILED_TO_INITIALIZE, which is the result the tests see when no initialize
        // has run yet.
        if (token.isNullOrEmpty()) {
            listener.onHeaderBiddingTokenFailed(HeaderBiddingTokenError.AD_NETWORK_FAILED_TO_INITIALIZE, "Mintegral gave no bid token")
        } else {
            listener.onHeaderBiddingTokenReceived(token)
        }
    }
}
