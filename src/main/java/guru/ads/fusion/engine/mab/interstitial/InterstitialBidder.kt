package guru.ads.fusion.engine.mab.interstitial

import android.app.Activity
import android.os.SystemClock

import guru.ads.fusion.core.FusionAd
import guru.ads.fusion.core.FusionAdListener
import guru.ads.fusion.core.FusionError
import guru.ads.fusion.core.LoadFailedInfo
import guru.ads.fusion.core.interstitial.GuruInterstitialAd
import guru.ads.fusion.core.interstitial.InterstitialShowRequest
import guru.ads.fusion.engine.AdUnitSpec
import guru.ads.fusion.engine.AggregatorConfig
import guru.ads.fusion.engine.EventParams
import guru.ads.fusion.engine.LoadAdRequestError
import guru.ads.fusion.engine.mab.base.MabAnalyticEvents
import guru.ads.fusion.engine.mab.base.MabBidder
import guru.ads.fusion.engine.mab.base.RequestReason
import guru.ads.fusion.engine.mab.interstitial.MabInterstitialEngine.Companion.BIDDING_LOAD_TIMEOUT_MILLIS
import guru.ads.fusion.engine.mab.interstitial.MabInterstitialEngine.Companion.EVENT_CACHE_EXPIRED
import guru.ads.fusion.engine.mab.interstitial.MabInterstitialEngine.Companion.EVENT_ON_CLICK
import guru.ads.fusion.engine.mab.interstitial.MabInterstitialEngine.Companion.EVENT_ON_DISPLAYED
import guru.ads.fusion.engine.mab.interstitial.MabInterstitialEngine.Companion.EVENT_ON_DISPLAY_FAILED
import guru.ads.fusion.engine.mab.interstitial.MabInterstitialEngine.Companion.EVENT_ON_HIDDEN
import guru.ads.fusion.engine.mab.interstitial.MabInterstitialEngine.Companion.EVENT_ON_LOADED
import guru.ads.fusion.engine.mab.interstitial.MabInterstitialEngine.Companion.EVENT_ON_LOAD_FAILED
import guru.ads.fusion.engine.mab.interstitial.MabInterstitialEngine.Companion.EVENT_REVENUE_PAID
import java.util.concurrent.atomic.AtomicInteger

/**
 * One ad unit of one aggregator in the auction. Its ad's callbacks reach the engine as messages
 * carrying this bidder's id; a load that gets no answer in time counts as failed, and a fill
 * expires after the aggregator's cache time.
 */
class InterstitialBidder(
    private val engine: MabInterstitialEngine,
    override val config: AggregatorConfig,
    private val guruAd: GuruInterstitialAd,
    private val adUnitSpec: AdUnitSpec,
    private val faUnitId: String
) : MabBidder {
    override val id: Int = nextId.incrementAndGet()

    /** The filled ad, until it is shown or destroyed. */
    var fusionAd: FusionAd? = null
        private set
    private var loading = false
    private var loadStartedAt = 0L
    private var loadedAt = 0L
    private val loadTimeout = Runnable { onLoadFailed(timeoutInfo()) }

    val isFilled: Boolean
        get() = fusionAd != null

    override val revenue: Double
        get() = fusionAd?.let { MabBidder.adjustRevenue(it, adUnitSpec.floor) } ?: 0.0

    init {
        guruAd.listener = object : FusionAdListener {
            override fun onAdLoaded(ad: FusionAd) = this@InterstitialBidder.onLoaded(ad)
            override fun onAdLoadFailed(loadFailedInfo: LoadFailedInfo) = onLoadFailed(loadFailedInfo)
            override fun onAdDisplayed(ad: FusionAd) = send(EVENT_ON_DISPLAYED, EventParams(ad, id))
            override fun onAdDisplayFailed(ad: FusionAd, error: FusionError?) =
                send(EVENT_ON_DISPLAY_FAILED, EventParams(ad, id, displayFailedInfo = error))
            override fun onAdClicked(ad: FusionAd) = send(EVENT_ON_CLICK, EventParams(ad, id))
            override fun onAdHidden(ad: FusionAd) = send(EVENT_ON_HIDDEN, EventParams(ad, id))
            override fun onAdRevenuePaid(ad: FusionAd) = send(EVENT_REVENUE_PAID, EventParams(ad, id))
        }
    }

    private fun send(what: Int, params: EventParams) = engine.sendMessage(what, params)

    private fun timeoutInfo() = LoadFailedInfo(
        engine.id, guruAd.adPlatform, guruAd.adType, adUnitSpec.adUnitId,
        LoadAdRequestError(message = "load timeout")
    )

    private fun onLoaded(ad: FusionAd) {
        if (!loading) return
        loading = false
        engine.handler.removeCallbacks(loadTimeout)
        loadedAt = SystemClock.elapsedRealtime()
        fusionAd = ad
        MabAnalyticEvents.faLoaded(
            faUnitId, guruAd.adType, ad.networkName, config.aggregatorId, adUnitSpec.adUnitId,
            loadedAt - loadStartedAt, revenue
        )
        send(EVENT_ON_LOADED, EventParams(ad, id))
        engine.sendMessageDelayed(EVENT_CACHE_EXPIRED, (config.cacheExpireInSecond * 1000).toLong())
    }

    private fun onLoadFailed(info: LoadFailedInfo) {
        if (!loading) return
        loading = false
        engine.handler.removeCallbacks(loadTimeout)
        MabAnalyticEvents.faFailed(
            faUnitId, guruAd.adType, config.aggregatorId, adUnitSpec.adUnitId,
            SystemClock.elapsedRealtime() - loadStartedAt, info.error.errorCode
        )
        send(EVENT_ON_LOAD_FAILED, EventParams(null, id, info))
    }

    override fun load(reason: RequestReason?): Boolean {
        MabAnalyticEvents.faLoad(faUnitId, guruAd.adType, config.aggregatorId, adUnitSpec.adUnitId, reason)
        fusionAd = null
        loading = true
        loadStartedAt = SystemClock.elapsedRealtime()
        engine.handler.postDelayed(
            loadTimeout,
            config.loadTimeoutInSecond?.let { (it * 1000).toLong() } ?: BIDDING_LOAD_TIMEOUT_MILLIS
        )
        // An ad that fails at once may already have reported it through onLoadFailed.
        if (!guruAd.load()) {
            loading = false
            engine.handler.removeCallbacks(loadTimeout)
            return false
        }
        return true
    }

    fun show(activity: Activity, request: InterstitialShowRequest?): Boolean {
        if (!isFilled || !guruAd.show(activity, request)) return false
        fusionAd = null
        return true
    }

    /** Null while nothing is filled, so an empty bidder is never kept as a winner. */
    override fun isExpired(): Boolean? {
        if (!isFilled) return null
        return SystemClock.elapsedRealtime() - loadedAt >= config.cacheExpireInSecond * 1000
    }

    override fun destroy() {
        loading = false
        engine.handler.removeCallbacks(loadTimeout)
        fusionAd = null
        guruAd.destroy()
    }

    override fun toString(): String = "${config.aggregatorId}#$id(${adUnitSpec.adUnitId}, $revenue)"

    private companion object {
        val nextId = AtomicInteger()
    }
}
