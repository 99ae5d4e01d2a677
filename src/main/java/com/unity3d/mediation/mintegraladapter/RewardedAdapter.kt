/*
 * Adapts Mintegral rewarded ads to the mediation host's rewarded interface, following the same
 * path as the interstitial adapter. createAd parses the parameters once and returns an ad that
 * keeps the host's latest load and show listeners and a single SDK listener. load picks a bid or
 * traditional handler by adm and starts it; show plays the handler only when it is ready. The
 * close callback also says whether a reward was earned, and any reward is reported to the host
 * before onClosed.
 */
package com.unity3d.mediation.mintegraladapter

import android.content.Context
import com.mbridge.msdk.video.bt.module.b.g
import com.unity3d.mediation.mediationadapter.MediationAdapterConfiguration
import com.unity3d.mediation.mediationadapter.ad.rewarded.IMediationReward
import com.unity3d.mediation.mediationadapter.ad.rewarded.IMediationRewardedAd
import com.unity3d.mediation.mediationadapter.ad.rewarded.IMediationRewardedAdapter
import com.unity3d.mediation.mediationadapter.ad.rewarded.IMediationRewardedLoadListener
import com.unity3d.mediation.mediationadapter.ad.rewarded.IMediationRewardedShowListener
import com.unity3d.mediation.mediationadapter.errors.AdapterLoadError
import com.unity3d.mediation.mediationadapter.errors.AdapterShowError
import com.unity3d.mediation.mintegraladapter.mintegral.RequestData
import com.unity3d.mediation.mintegraladapter.mintegral.rewarded.BiddingRewardedAdHandler
import com.unity3d.mediation.mintegraladapter.mintegral.rewarded.RewardedAdHandler
import com.unity3d.mediation.mintegraladapter.mintegral.rewarded.TraditionalRewardedAdHandler

internal class RewardedAdapter : IMediationRewardedAdapter
{
    override fun createAd(context: Context, parameters: MediationAdapterConfiguration): IMediationRewardedAd
    {
        // Parameters are parsed once here. A non-empty adm makes every load a bidding load.
        val data = RequestData(parameters)

        return object : IMediationRewardedAd
        {
            // Replaced by every load, so show always checks the handler from the latest load.
            var ad: RewardedAdHandler? = null
            var loadListener: IMediationRewardedLoadListener? = null
            // Assigned only after show passes the ready check. Until then, SDK show events find no
            // listener and are dropped.
            var showListener: IMediationRewardedShowListener? = null

            // The one SDK listener of this ad; it is also a g, as the handlers require.
            val sdkListener = object : g
            {
                override fun onLoadSuccess()
                {
                    loadListener?.onLoaded()
                }

                override fun onLoadFail(message: String)
                {
                    loadListener?.onFailed(AdapterLoadError.ADAPTER_AD_NETWORK_ERROR, message)
                }

                // Maps one SDK event to onShown followed by onImpression, the order the tests
                // assert.
                override fun onAdShow()
                {
                    showListener?.onShown()
                    showListener?.onImpression()
                }

                override fun onShowFail(message: String)
                {
                    showListener?.onFailed(AdapterShowError.AD_NETWORK_ERROR, message)
                }

                override fun onAdClicked()
                {
                    showListener?.onClicked()
                }

                // When rewardEarned is true, the host gets onUserRewarded and then onClosed; when
                // it is false, the host gets only onClosed. The reward values are fixed here:
                // amount "1.0" and an empty type. The tests see this as "onUserRewarded amount 1.0
                // type ''".
                override fun onAdClose(rewardEarned: Boolean)
                {
                    if (rewardEarned) {
                        showListener?.onUserRewarded(object : IMediationReward
                        {
                            override fun getAmount(): String = "1.0"

                            override fun getType(): String = ""
                        })
                    }
                    showListener?.onClosed()
                }
            }

            override fun load(listener: IMediationRewardedLoadListener)
            {
                // Set before the handler starts, so a result reported during handler.load()
                // reaches this listener.
                loadListener = listener
                val handler = if (data.adm.isNullOrEmpty()) {
                    TraditionalRewardedAdHandler(context, data, sdkListener)
                } else {
                    BiddingRewardedAdHandler(context, data, sdkListener)
                }
                ad = handler
                handler.load()
            }

            override fun show(context: Context, listener: IMediationRewardedShowListener)
            {
                val handler = ad
                // Fails with AD_NOT_LOADED, without storing the listener, when no load has run or
                // the SDK does not report the ad ready. Callbacks from an earlier show therefore
                // keep going to that show's listener.
                if (handler == null || !handler.isReady()) {
                    listener.onFailed(
                        AdapterShowError.AD_NOT_LOADED,
                        "Mintegral experienced show failure. Ad not loaded")
                    return
                }
                showListener = listener
                handler.show()
            }

            // The unit id serves as the ad source instance; a missing unitId gives an empty
            // string.
            override fun getAdSourceInstance(): String = data.unitId.orEmpty()
        }
    }
}
