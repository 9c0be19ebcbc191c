package guru.ads.fusion.engine.mab.base

import android.app.Activity
import android.os.SystemClock

import guru.ads.fusion.core.FusionAd
import guru.ads.fusion.core.FusionAdListener
import guru.ads.fusion.core.FusionError
import guru.ads.fusion.core.FusionReward
import guru.ads.fusion.core.LoadFailedInfo
import guru.ads.fusion.core.RelayAd
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdType
import guru.ads.fusion.engine.AdUnitSpec
import guru.ads.fusion.engine.AggregatorConfig
import guru.ads.fusion.engine.EventParams
import guru.ads.fusion.engine.LoadAdRequestError
import guru.ads.fusion.engine.RelayAdEngine

/**
 * The codes of the messages a bidder sends its engine, and the load timeout it uses when the
 * aggregator sets none; each MAB engine names its own. Without userRewarded the reward is not
 * passed on.
 */
class BidderMessages(
    val loaded: Int,
    val loadFailed: Int,
    val displayed: Int,
    val displayFailed: Int,
    val clicked: Int,
    val hidden: Int,
    val revenuePaid: Int,
    val cacheExpired: Int,
    val loadTimeoutMillis: Long,
    val userRewarded: Int? = null
)

/**
 * One ad unit of one aggregator in the auction. Its ad's callbacks reach the engine as messages
 * carrying this bidder's id; a load that gets no answer in time counts as failed, and a fill
 * expires after the aggregator's cache time. Each subclass hands in its ad's load, show and destroy.
 */
abstract class FullscreenBidder<R>(
    override val id: Int,
    private val engine: RelayAdEngine,
    override val config: AggregatorConfig,
    guruAd: RelayAd,
    private val adPlatform: AdPlatform,
    private val adType: AdType,
    private val adUnitSpec: AdUnitSpec,
    private val faUnitId: String,
    private val messages: BidderMessages
) : MabBidder {

    /** The filled ad, until the next load or destroy: a shown one still gives its revenue. */
    var fusionAd: FusionAd? = null
        private set
    private var loading = false
    private var loadStartedAt = 0L
    private var loadedAt = 0L
    private val loadTimeout = Runnable { onLoadFailed(timeoutInfo()) }

    protected val filled: Boolean
        get() = fusionAd != null

    override val revenue: Double
        get() = fusionAd?.let { MabBidder.adjustRevenue(it, adUnitSpec.floor) } ?: 0.0

    init {
        guruAd.listener = object : FusionAdListener {
            override fun onAdLoaded(ad: FusionAd) = onLoaded(ad)
            override fun onAdLoadFailed(loadFailedInfo: LoadFailedInfo) = onLoadFailed(loadFailedInfo)
            override fun onAdDisplayed(ad: FusionAd) = send(messages.displayed, EventParams(ad, id))
            override fun onAdDisplayFailed(ad: FusionAd, error: FusionError?) =
                send(messages.displayFailed, EventParams(ad, id, displayFailedInfo = error))
            override fun onAdClicked(ad: FusionAd) = send(messages.clicked, EventParams(ad, id))
            override fun onAdHidden(ad: FusionAd) = send(messages.hidden, EventParams(ad, id))
            override fun onAdRevenuePaid(ad: FusionAd) = send(messages.revenuePaid, EventParams(ad, id))
            override fun onUserRewarded(ad: FusionAd, reward: FusionReward?) {
                messages.userRewarded?.let { send(it, EventParams(ad, id, reward = reward)) }
            }
        }
    }

    protected abstract fun loadAd(): Boolean

    protected abstract fun showAd(activity: Activity, request: R?): Boolean

    protected abstract fun destroyAd()

    private fun send(what: Int, params: EventParams) = engine.sendMessage(what, params)

    private fun timeoutInfo() = LoadFailedInfo(
        engine.id, adPlatform, adType, adUnitSpec.adUnitId,
        LoadAdRequestError(message = "load timeout")
    )

    private fun onLoaded(ad: FusionAd) {
        if (!loading) return
        loading = false
        engine.handler.removeCallbacks(loadTimeout)
        loadedAt = SystemClock.elapsedRealtime()
        fusionAd = ad
        MabAnalyticEvents.faLoaded(
            faUnitId, adType, ad.networkName, config.aggregatorId, adUnitSpec.adUnitId,
            loadedAt - loadStartedAt, revenue
        )
        send(messages.loaded, EventParams(ad, id))
        engine.sendMessageDelayed(messages.cacheExpired, (config.cacheExpireInSecond * 1000).toLong())
    }

    private fun onLoadFailed(info: LoadFailedInfo) {
        if (!loading) return
        loading = false
        engine.handler.removeCallbacks(loadTimeout)
        MabAnalyticEvents.faFailed(
            faUnitId, adType, config.aggregatorId, adUnitSpec.adUnitId,
            SystemClock.elapsedRealtime() - loadStartedAt, info.error.errorCode
        )
        send(messages.loadFailed, EventParams(null, id, info))
    }

    override fun load(reason: RequestReason?): Boolean {
        MabAnalyticEvents.faLoad(faUnitId, adType, config.aggregatorId, adUnitSpec.adUnitId, reason)
        fusionAd = null
        loading = true
        loadStartedAt = SystemClock.elapsedRealtime()
        engine.handler.postDelayed(
            loadTimeout,
            config.loadTimeoutInSecond?.let { (it * 1000).toLong() } ?: messages.loadTimeoutMillis
        )
        // An ad that fails at once may already have reported it through onLoadFailed.
        if (!loadAd()) {
            loading = false
            engine.handler.removeCallbacks(loadTimeout)
            return false
        }
        return true
    }

    fun show(activity: Activity, request: R?): Boolean = filled && showAd(activity, request)

    /** Null while nothing is filled, so an empty bidder is never kept as a winner. */
    override fun isExpired(): Boolean? {
        if (!filled) return null
        return SystemClock.elapsedRealtime() - loadedAt >= config.cacheExpireInSecond * 1000
    }

    override fun destroy() {
        loading = false
        engine.handler.removeCallbacks(loadTimeout)
        fusionAd = null
        destroyAd()
    }

    override fun toString(): String = "${config.aggregatorId}#$id(${adUnitSpec.adUnitId}, $revenue)"
}
