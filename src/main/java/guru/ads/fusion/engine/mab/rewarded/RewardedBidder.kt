/*
 * Binds a GuruRewardedAd to FullscreenBidder with MabRewardedEngine's event codes and default
 * timeout. It adds EVENT_USER_REWARDED, so each reward callback is sent to the engine together
 * with this bidder's id. The base runs the timeout, the cache expiry and the relaying, while this
 * class supplies the ad's load, show and destroy.
 */
package guru.ads.fusion.engine.mab.rewarded

import android.app.Activity

import guru.ads.fusion.core.rewarded.GuruRewardedAd
import guru.ads.fusion.core.rewarded.RewardedShowRequest
import guru.ads.fusion.engine.AdUnitSpec
import guru.ads.fusion.engine.AggregatorConfig
import guru.ads.fusion.engine.mab.base.BidderMessages
import guru.ads.fusion.engine.mab.base.FullscreenBidder
import guru.ads.fusion.engine.mab.rewarded.MabRewardedEngine.Companion.BIDDING_LOAD_TIMEOUT_MILLIS
import guru.ads.fusion.engine.mab.rewarded.MabRewardedEngine.Companion.EVENT_CACHE_EXPIRED
import guru.ads.fusion.engine.mab.rewarded.MabRewardedEngine.Companion.EVENT_ON_CLICK
import guru.ads.fusion.engine.mab.rewarded.MabRewardedEngine.Companion.EVENT_ON_DISPLAYED
import guru.ads.fusion.engine.mab.rewarded.MabRewardedEngine.Companion.EVENT_ON_DISPLAY_FAILED
import guru.ads.fusion.engine.mab.rewarded.MabRewardedEngine.Companion.EVENT_ON_HIDDEN
import guru.ads.fusion.engine.mab.rewarded.MabRewardedEngine.Companion.EVENT_ON_LOADED
import guru.ads.fusion.engine.mab.rewarded.MabRewardedEngine.Companion.EVENT_ON_LOAD_FAILED
import guru.ads.fusion.engine.mab.rewarded.MabRewardedEngine.Companion.EVENT_REVENUE_PAID
import guru.ads.fusion.engine.mab.rewarded.MabRewardedEngine.Companion.EVENT_USER_REWARDED
import java.util.concurrent.atomic.AtomicInteger

/**
 * One rewarded ad unit of one aggregator in the auction; FullscreenBidder does the loading,
 * timeout and expiry, with the rewarded engine's message codes, and passes the user's reward on.
 */
internal class RewardedBidder(
    engine: MabRewardedEngine,
    config: AggregatorConfig,
    private val guruAd: GuruRewardedAd,
    adUnitSpec: AdUnitSpec,
    faUnitId: String
) : FullscreenBidder<RewardedShowRequest>(
    nextId.incrementAndGet(), engine, config, guruAd, guruAd.adPlatform, guruAd.adType, adUnitSpec, faUnitId,
    BidderMessages(
        EVENT_ON_LOADED, EVENT_ON_LOAD_FAILED, EVENT_ON_DISPLAYED, EVENT_ON_DISPLAY_FAILED, EVENT_ON_CLICK,
        EVENT_ON_HIDDEN, EVENT_REVENUE_PAID, EVENT_CACHE_EXPIRED, BIDDING_LOAD_TIMEOUT_MILLIS,
        userRewarded = EVENT_USER_REWARDED
    )
) {
    /**
     * The same fill as the base filled flag, offered as a function: true after a load callback
     * until the next load or destroy.
     */
    fun isFilled(): Boolean = filled

    override fun loadAd(): Boolean = guruAd.load()

    /**
     * Reached only through FullscreenBidder.show, which returns false without calling this while
     * nothing is filled.
     */
    override fun showAd(activity: Activity, request: RewardedShowRequest?): Boolean =
        guruAd.show(activity, request)

    override fun destroyAd() {
        guruAd.destroy()
    }

    private companion object {
        /**
         * A counter separate from InterstitialBidder's, so a rewarded bidder and an interstitial
         * bidder can share an id; ids start at 1.
         */
        val nextId = AtomicInteger()
    }
}
