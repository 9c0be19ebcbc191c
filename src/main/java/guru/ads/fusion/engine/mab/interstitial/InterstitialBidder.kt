/*
 * Binds a GuruInterstitialAd to FullscreenBidder, which runs the load timeout, the cache expiry
 * and the message sending with MabInterstitialEngine's event codes and default timeout. This class
 * supplies the ad's load, show and destroy and exposes whether it is filled. No user-reward code
 * is given, so rewards are not forwarded.
 */
package guru.ads.fusion.engine.mab.interstitial

import android.app.Activity

import guru.ads.fusion.core.interstitial.GuruInterstitialAd
import guru.ads.fusion.core.interstitial.InterstitialShowRequest
import guru.ads.fusion.engine.AdUnitSpec
import guru.ads.fusion.engine.AggregatorConfig
import guru.ads.fusion.engine.mab.base.BidderMessages
import guru.ads.fusion.engine.mab.base.FullscreenBidder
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
 * One interstitial ad unit of one aggregator in the auction; FullscreenBidder does the loading,
 * timeout and expiry, with the interstitial engine's message codes.
 */
class InterstitialBidder(
    engine: MabInterstitialEngine,
    config: AggregatorConfig,
    private val guruAd: GuruInterstitialAd,
    adUnitSpec: AdUnitSpec,
    faUnitId: String
) : FullscreenBidder<InterstitialShowRequest>(
    nextId.incrementAndGet(), engine, config, guruAd, guruAd.adPlatform, guruAd.adType, adUnitSpec, faUnitId,
    BidderMessages(
        EVENT_ON_LOADED, EVENT_ON_LOAD_FAILED, EVENT_ON_DISPLAYED, EVENT_ON_DISPLAY_FAILED, EVENT_ON_CLICK,
        EVENT_ON_HIDDEN, EVENT_REVENUE_PAID, EVENT_CACHE_EXPIRED, BIDDING_LOAD_TIMEOUT_MILLIS
    )
) {
    /**
     * A public view of the protected filled flag: it is true from a load callback until the next
     * load or destroy.
     */
    val isFilled: Boolean
        get() = filled

    /**
     * Called by FullscreenBidder.load after the timeout is posted; a false return cancels that
     * timeout.
     */
    override fun loadAd(): Boolean = guruAd.load()

    override fun showAd(activity: Activity, request: InterstitialShowRequest?): Boolean =
        guruAd.show(activity, request)

    override fun destroyAd() {
        // Reached from FullscreenBidder.destroy after the timeout is cancelled and the fill is
        // dropped.
        guruAd.destroy()
    }

    private companion object {
        /**
         * Shared by every InterstitialBidder. incrementAndGet runs before the value is used, so
         * ids count up from 1.
         */
        val nextId = AtomicInteger()
    }
}
