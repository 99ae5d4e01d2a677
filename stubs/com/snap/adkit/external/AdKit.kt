// Stand-in for Snap AdKit, which no registry serves: only the members the Snap adapter calls. It
// fills every load made with the app id it was initialized with and plays each loaded slot once.
package com.snap.adkit.external

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

sealed class SnapAdKitEvent
object SnapAdInitSucceeded : SnapAdKitEvent()
class SnapAdInitFailed(val throwable: Throwable) : SnapAdKitEvent()
class SnapAdLoadSucceeded(val slotId: String?) : SnapAdKitEvent()
class SnapAdLoadFailed(val throwable: Throwable) : SnapAdKitEvent()
object SnapAdVisible : SnapAdKitEvent()
object SnapAdImpressionHappened : SnapAdKitEvent()
object SnapAdClicked : SnapAdKitEvent()
object SnapAdRewardEarned : SnapAdKitEvent()
object SnapAdDismissed : SnapAdKitEvent()

fun interface SnapAdEventListener
{
    fun onEvent(event: SnapAdKitEvent, slotId: String?)
}

enum class AdKitSlotType { INTERSTITIAL, REWARDED }

class SnapAdKitSlot(val slotId: String?, val type: AdKitSlotType)

class LoadAdConfig(val appId: String?, val slotId: String?, val bid: String?)

class LoadAdConfigBuilder
{
    private var appId: String? = null
    private var slotId: String? = null
    private var bid: String? = null

    fun withAppId(appId: String?) = apply { this.appId = appId }
    fun withPublisherSlotId(slotId: String?) = apply { this.slotId = slotId }
    fun withBid(bid: String?) = apply { this.bid = bid }
    fun build() = LoadAdConfig(appId, slotId, bid)
}

class NetworkInitSettings(val appId: String?, val testMode: Boolean, val listener: SnapAdEventListener?)

class NetworkInitSettingsBuilder
{
    private var appId: String? = null
    private var testMode = false
    private var listener: SnapAdEventListener? = null

    fun withAppId(appId: String?) = apply { this.appId = appId }
    fun withTestModeEnabled(testMode: Boolean) = apply { this.testMode = testMode }
    fun withSnapAdEventListener(listener: SnapAdEventListener) = apply { this.listener = listener }
    fun build() = NetworkInitSettings(appId, testMode, listener)
}

private fun postToMain(block: () -> Unit) = Handler(Looper.getMainLooper()).post(block)

object AdKitAudienceAdsNetwork
{
    @Volatile
    private var adsNetwork: AudienceNetworkAdsApi? = null

    @JvmStatic
    fun buildNetworkInitSettings(context: Context) = NetworkInitSettingsBuilder()

    /**
     * Returns the API at once and reports the outcome on the main looper afterwards. An app id
     * that is not a UUID fails.
     */
    @JvmStatic
    fun init(settings: NetworkInitSettings): AudienceNetworkAdsApi?
    {
        val appId = settings.appId.orEmpty()
        if (runCatching { UUID.fromString(appId) }.isFailure) {
            val failure = SnapAdInitFailed(IllegalArgumentException("App id '$appId' is not a UUID"))
            postToMain { settings.listener?.onEvent(failure, null) }
            return null
        }
        val api = AudienceNetworkAdsApi(appId)
        adsNetwork = api
        postToMain { settings.listener?.onEvent(SnapAdInitSucceeded, null) }
        return api
    }

    @JvmStatic
    fun getAdsNetwork(): AudienceNetworkAdsApi? = adsNetwork
}

class AudienceNetworkAdsApi internal constructor(private val appId: String)
{
    /**
     * A fixed string in this stub, whereas the real SDK reports the version it ships as.
     */
    val sdkVersion = "0.1.0-standin"

    @Volatile
    private var listener: SnapAdEventListener? = null
    private val loadedSlots = ConcurrentHashMap<String, AdKitSlotType>()

    fun setupListener(listener: SnapAdEventListener)
    {
        this.listener = listener
    }

    fun loadInterstitial(config: LoadAdConfig) = load(config, AdKitSlotType.INTERSTITIAL)

    fun loadRewarded(config: LoadAdConfig) = load(config, AdKitSlotType.REWARDED)

    private fun load(config: LoadAdConfig, type: AdKitSlotType)
    {
        val slotId = config.slotId ?: return
        if (config.appId != appId) {
            post(SnapAdLoadFailed(IllegalStateException("App id '${config.appId}' is not the initialized one")), slotId)
            return
        }
        loadedSlots[slotId] = type
        post(SnapAdLoadSucceeded(slotId), slotId)
    }

    fun playAd(slot: SnapAdKitSlot)
    {
        val slotId = slot.slotId ?: return
        val type = loadedSlots.remove(slotId) ?: return
        // Visible, impression, any reward and dismissed are posted back to back with nothing
        // displayed and no click ever sent, whereas the real SDK shows a full-screen ad and
        // reports the dismissal only once the user closes it.
        post(SnapAdVisible, slotId)
        post(SnapAdImpressionHappened, slotId)
        if (type == AdKitSlotType.REWARDED) {
            post(SnapAdRewardEarned, slotId)
        }
        post(SnapAdDismissed, slotId)
    }

    fun requestBidToken(): String =
        Base64.getEncoder().encodeToString("$appId:${UUID.randomUUID()}".toByteArray())

    private fun post(event: SnapAdKitEvent, slotId: String)
    {
        postToMain { listener?.onEvent(event, slotId) }
    }
}
