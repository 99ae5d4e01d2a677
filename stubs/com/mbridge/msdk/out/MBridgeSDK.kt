// Stand-in for the Mintegral SDK, which no registry serves: only the members the Mintegral
// adapter calls. It initializes with any app id and key, fills every load made after that and
// plays each loaded ad once. Callbacks come on the main looper, after the call returns.
package com.mbridge.msdk.out

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.mbridge.msdk.video.bt.module.b.g
import java.util.Base64
import java.util.UUID

interface SDKInitStatusListener
{
    fun onInitSuccess()
    fun onInitFail(message: String)
}

interface RewardVideoListener
{
    fun onLoadSuccess()
    fun onLoadFail(message: String)
    fun onAdShow()
    fun onShowFail(message: String)
    fun onAdClicked()
    fun onAdClose(rewardEarned: Boolean)
}

interface InterstitialVideoListener
{
    fun onLoadSuccess()
    fun onLoadFail(message: String)
    fun onAdShow()
    fun onShowFail(message: String)
    fun onAdClicked()
    fun onAdClose()
}

private fun postToMain(block: () -> Unit) = Handler(Looper.getMainLooper()).post(block)

object MBridgeSDK
{
    @Volatile
    private var appId: String? = null

    fun init(context: Context, appId: String, appKey: String, listener: SDKInitStatusListener)
    {
        postToMain {
            this.appId = appId
            listener.onInitSuccess()
        }
    }

    /**
     * Null until init has succeeded.
     */
    fun getBidToken(context: Context): String? =
        appId?.let { Base64.getEncoder().encodeToString("$it:${UUID.randomUUID()}".toByteArray()) }

    internal val isInitialized get() = appId != null
}

/**
 * One ad of a handler: ready once a load has filled, until it is shown.
 */
internal class VideoAd
{
    @Volatile
    var isReady = false
        private set

    fun load(bid: String?, onLoaded: () -> Unit, onFailed: (String) -> Unit)
    {
        val error = when {
            !MBridgeSDK.isInitialized -> "SDK not initialized"
            bid != null && bid.isEmpty() -> "Empty bid"
            else -> null
        }
        postToMain {
            if (error == null) {
                isReady = true
                onLoaded()
            } else {
                onFailed(error)
            }
        }
    }

    fun show(onShown: () -> Unit, onFailed: (String) -> Unit, onClosed: () -> Unit)
    {
        if (!isReady) {
            postToMain { onFailed("No ad ready") }
            return
        }
        isReady = false
        // Nothing is displayed and no click is ever reported here: shown and closed are posted
        // back to back, whereas the real SDK opens a full-screen ad and reports the close only
        // when the user dismisses it.
        postToMain {
            onShown()
            onClosed()
        }
    }
}

open class MBRewardVideoHandler(context: Context, placementId: String?, unitId: String?)
{
    private val ad = VideoAd()
    private var listener: g? = null

    fun setRewardVideoListener(listener: g)
    {
        this.listener = listener
    }

    val isReady get() = ad.isReady

    fun load() = load(null)

    internal fun load(bid: String?) = ad.load(bid, { listener?.onLoadSuccess() }, { listener?.onLoadFail(it) })

    /**
     * The close always passes true, so every show counts as rewarded in this stub, unlike the real
     * SDK, where the flag follows whether the user earned the reward.
     */
    fun show() = ad.show({ listener?.onAdShow() }, { listener?.onShowFail(it) }, { listener?.onAdClose(true) })
}

class MBBidRewardVideoHandler(context: Context, placementId: String?, unitId: String?) :
    MBRewardVideoHandler(context, placementId, unitId)
{
    val isBidReady get() = isReady

    fun loadFromBid(bid: String?) = load(bid.orEmpty())

    fun showFromBid() = show()
}

open class MBInterstitialVideoHandler(context: Context, placementId: String?, unitId: String?)
{
    private val ad = VideoAd()
    private var listener: InterstitialVideoListener? = null

    fun setInterstitialVideoListener(listener: InterstitialVideoListener)
    {
        this.listener = listener
    }

    val isReady get() = ad.isReady

    fun load() = load(null)

    internal fun load(bid: String?) = ad.load(bid, { listener?.onLoadSuccess() }, { listener?.onLoadFail(it) })

    fun show() = ad.show({ listener?.onAdShow() }, { listener?.onShowFail(it) }, { listener?.onAdClose() })
}

class MBBidInterstitialVideoHandler(context: Context, placementId: String?, unitId: String?) :
    MBInterstitialVideoHandler(context, placementId, unitId)
{
    val isBidReady get() = isReady

    fun loadFromBid(bid: String?) = load(bid.orEmpty())

    fun showFromBid() = show()
}
