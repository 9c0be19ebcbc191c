/*
 * Runs an interstitial ad engine as a message-driven state machine with Idle, Loading, Loaded and
 * Showing states, and sends load and show results to the base engine through adLoaded,
 * adDisplayed, adLoadFailed and related calls. An MabAuctioneer, built from the config's
 * aggregator configs, creates InterstitialBidder objects through createBidder and adObtainer, and
 * decides which source to request next and which filled bidder ranks highest by revenue. A load
 * request moves Idle to Loading while the auctioneer can still start a request. Load events update
 * the auctioneer until it has a winner, and then Loaded reports the ad. A show polls bidders by
 * revenue until one shows. Showing then waits for display, click, hide or a timeout, and
 * afterwards refills candidates and returns to Loaded, Loading or Idle; any message a state does
 * not handle goes to handleUnhandledMessage before the base state.
 */
package guru.ads.fusion.engine.mab.interstitial

import android.content.Context
import android.os.Message

import guru.ads.fusion.core.AdConfig
import guru.ads.fusion.core.LoadFailedInfo
import guru.ads.fusion.core.interstitial.GuruInterstitialAd
import guru.ads.fusion.core.interstitial.InterstitialShowRequest
import guru.ads.fusion.engine.ActivityNotAvailableError
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdUnitSpec
import guru.ads.fusion.engine.AggregatorConfig
import guru.ads.fusion.engine.EventParams
import guru.ads.fusion.engine.InvalidFusionAd
import guru.ads.fusion.engine.LoadAdNotAvailableError
import guru.ads.fusion.engine.LoadAdRequestError
import guru.ads.fusion.engine.MabInterstitialConfig
import guru.ads.fusion.engine.ShowAdRequestError
import guru.ads.fusion.engine.ShowAdTimeoutError
import guru.ads.fusion.engine.base.interstitial.FullscreenAdEngine
import guru.ads.fusion.engine.base.interstitial.InterstitialAdEngine
import guru.ads.fusion.engine.mab.base.MabAuctioneer
import guru.ads.fusion.utils.state.IState

import kotlin.math.pow

/**
 * adObtainer turns a platform and an AdConfig into an ad object, or into null, in which case
 * createBidder makes no bidder. faUnitId goes to both the auctioneer and each bidder, and
 * mabConfig supplies the aggregator configs and an optional show timeout.
 */
class MabInterstitialEngine(
    applicationContext: Context,
    id: Int,
    private val faUnitId: String,
    private val mabConfig: MabInterstitialConfig,
    private val adObtainer: (
        AdPlatform, AdConfig
    ) -> GuruInterstitialAd?
) : InterstitialAdEngine(
    applicationContext, id, "Mab"
) {
    companion object {
        /**
         * Event codes arrive as Message.what from ad callbacks, and the action codes below share
         * the same space, so every value in this block must stay distinct.
         */
        const val EVENT_ON_LOADED = 100
        const val EVENT_ON_LOAD_FAILED = 101
        const val EVENT_ON_DISPLAYED = 102
        const val EVENT_ON_DISPLAY_FAILED = 103
        const val EVENT_ON_CLICK = 104
        const val EVENT_ON_HIDDEN = 105
        const val EVENT_REVENUE_PAID = 107
        const val EVENT_SHOW_TIMEOUT = 109
        const val EVENT_CACHE_EXPIRED = 110

        /**
         * Action codes are posted by requestLoad, requestShow and requestDestroy, and ACTION_RETRY
         * is posted by Loading after a failed round.
         */
        const val ACTION_LOAD = 1
        const val ACTION_SHOW = 2

        const val ACTION_DESTROY = 4
        const val ACTION_RETRY = 5

        /**
         * Used as the show timeout when mabConfig.showTimeoutInSecond is null.
         */
        const val SHOW_TIMEOUT_MILLIS: Long = 120_000
        const val BIDDING_LOAD_TIMEOUT_MILLIS: Long = 60_000
    }

    inner class IdleImpl : FullscreenAdEngine.Idle() {
        override fun enter(fromState: IState?, params: Any?) {
            super.enter(fromState, params)
            // Every entry resets the auctioneer and drops any pending show timeout, so a retry or
            // a destroy that lands here starts from a cleared auction.
            reset()
        }

        override fun processMessage(msg: Message?): Boolean {
            when (msg?.what) {
                ACTION_LOAD -> {
                    // Any result other than NoAvailableSource means a source request was started,
                    // and Loading depends on that request to receive load events.
                    val result = auctioneer.requestNext()
                    if (result != MabAuctioneer.RequestResult.NoAvailableSource) {
                        transitionTo(loadingState)
                        return true
                    } else {
                        logError("No available source")

                        // When no source is available, the failure is reported and the engine
                        // stays Idle; unlike Loading, this path schedules no retry.
                        adLoadFailed(
                            LoadFailedInfo(
                                id, AdPlatform.Fusion, adType, "mab_interstitial", LoadAdNotAvailableError()
                            )
                        )
                        return true
                    }
                }
            }

            // Other messages, such as ACTION_SHOW before anything is loaded, are settled by the
            // shared handler, which reports a display failure.
            if (handleUnhandledMessage(msg)) {
                return true
            }

            return super.processMessage(msg)
        }
    }

    inner class LoadingImpl : FullscreenAdEngine.Loading() {
        /**
         * Counts the retries since the last winner. Each retry passes through Idle, so the count
         * is kept across exit and enter and cleared once a winner is found.
         */
        private var retryCount: Int = 0

        override fun enter(fromState: IState?, params: Any?) {
            super.enter(fromState, params)
        }

        override fun exit(toState: IState?) {
            super.exit(toState)
        }

        override fun processMessage(msg: Message?): Boolean {
            when (msg?.what) {
                ACTION_RETRY -> {
                    // A higher count lengthens the next backoff delay computed in the
                    // EVENT_ON_LOAD_FAILED branch below.
                    retryCount += 1

                    // The engine moves to Idle first, so the queued ACTION_LOAD is meant to be
                    // handled by Idle, which resets the auctioneer and requests a source again.
                    transitionTo(idleState)
                    requestLoad()
                    return true
                }

                // A duplicate load request is dropped without reporting a failure, so callers get
                // no callback for it.
                ACTION_LOAD -> {
                    logWarn("Already loading! Ignore load request")
                    return true
                }


                EVENT_ON_LOADED -> {
                    val params = msg.obj as? EventParams
                    if (params != null && params.ad != null) {
                        // A loaded source is recorded, and requestNext is still called so the
                        // auctioneer can keep other sources in play. The engine moves to Loaded
                        // only once hasWinner is true and otherwise keeps waiting in Loading.
                        auctioneer.onLoaded(params.id)

                        auctioneer.requestNext()
                        if (auctioneer.hasWinner) {
                            // A success clears the backoff, so the next failed round starts again
                            // at 1 second.
                            retryCount = 0
                            transitionTo(loadedState, params)
                            return true
                        }
                    }

                    return true
                }

                EVENT_ON_LOAD_FAILED -> {
                    val params = msg.obj as? EventParams
                    if (params != null) {
                        // A single failure is reported upward only when the auctioneer has no
                        // source left to request; until then, the engine waits for the remaining
                        // requests.
                        auctioneer.onLoadFailed(params.id)

                        val result = auctioneer.requestNext()
                        if (result == MabAuctioneer.RequestResult.NoAvailableSource) {
                            adLoadFailed(
                                params.loadFailedInfo ?: LoadFailedInfo(
                                    id, AdPlatform.Fusion, adType, "mab_interstitial", LoadAdNotAvailableError()
                                )
                            )

                            // retry with exponential backoff, clamped to 1..60 seconds
                            val backoffDelay = 2.0.pow(retryCount).toLong()
                            // Worked values: retryCount 0 gives 1 s, 3 gives 8 s, and 6 gives 64,
                            // which is clamped to 60 s. A very large count makes pow return
                            // infinity, which toLong turns into Long.MAX_VALUE and then clamps to
                            // 60 s.
                            val clampedDelay = backoffDelay.coerceIn(1, 60)

                            sendMessageDelayed(ACTION_RETRY, clampedDelay * 1000)
                        }
                    }
                    return true
                }
            }

            if (handleUnhandledMessage(msg)) {
                return true
            }

            return super.processMessage(msg)
        }
    }


    inner class LoadedImpl : FullscreenAdEngine.Loaded() {

        override fun enter(fromState: IState?, params: Any?) {
            // Entering Loaded reports the loaded ad once. If the params carry no ad, the engine
            // falls back to Idle instead of staying loaded with nothing to show.
            val eventParams = params as? EventParams
            val fusionAd = eventParams?.ad
            if (fusionAd != null) {
                adLoaded(fusionAd)
            } else {
                logWarn("Loaded state enter with invalid params")

                transitionTo(idleState)
            }

            super.enter(fromState, params)
        }

        override fun exit(toState: IState?) {
            super.exit(toState)
        }

        override fun processMessage(msg: Message?): Boolean {
            when (msg?.what) {
                ACTION_SHOW -> {
                    // The message object is untyped, so the show params are cast with a star
                    // projection, and the request is cast to InterstitialShowRequest when it is
                    // passed to show.
                    val showParams = msg.obj as? FullscreenAdEngine.ShowActionParams<*>
                    val activity = showParams?.obtainValidActivity()
                    // If no show params or usable activity exist, a display failure is reported,
                    // and the engine stays Loaded with its candidates untouched.
                    if (showParams == null || activity == null) {
                        adDisplayFailed(
                            InvalidFusionAd.Interstitial(id),
                            ActivityNotAvailableError()
                        )
                        return true
                    }

                    var winner: InterstitialBidder? = null

                    // stays null while no filled candidate has been tried
                    var showResult: Boolean? = null
                    while (true) {
                        // Each poll yields the next bidder by revenue. The loop stops at the first
                        // bidder whose show returns true or when the poll returns null.
                        val bidder = auctioneer.pollMaxRevenue() ?: break

                        // Unfilled bidders are skipped without changing showResult, so a queue
                        // holding only unfilled bidders still counts as having no candidate.
                        if (!bidder.isFilled) {
                            continue
                        }

                        showResult = bidder.show(activity, showParams.request as? InterstitialShowRequest)
                        if (showResult) {
                            winner = bidder
                            break
                        }
                    }

                    // Only a bidder whose show returned true becomes the winner; it is recorded as
                    // shown, and the engine then waits in Showing for its callbacks.
                    if (winner != null) {
                        auctioneer.onShown(winner)

                        transitionTo(showingState)

                    } else {
                        // The message separates two cases: showResult still null means no filled
                        // bidder was tried, and false means the last bidder tried refused to show.
                        adDisplayFailed(
                            InvalidFusionAd.Interstitial(id),
                            ShowAdRequestError(
                                message = if (showResult == null) "requestShow while NO winner in candidates" else "Show Ad returns false"

                            )
                        )

                        // After a failed show, the engine reloads at once: it goes to Loading if a
                        // source request started, and otherwise goes to Idle and queues a fresh
                        // load.
                        val result = auctioneer.requestNext()
                        if (result != MabAuctioneer.RequestResult.NoAvailableSource) {
                            transitionTo(loadingState)
                        } else {
                            transitionTo(idleState)
                            requestLoad()
                        }
                    }

                    return true
                }

                // While loaded, more load results only feed the auctioneer and keep it requesting;
                // the ad already reported is not reported again.
                EVENT_ON_LOADED -> {
                    val params = msg.obj as? EventParams
                    if (params != null && params.ad != null) {
                        auctioneer.onLoaded(params.id)

                        auctioneer.requestNext()
                    }
                    return true
                }

                EVENT_ON_LOAD_FAILED -> {
                    val params = msg.obj as? EventParams
                    if (params != null) {
                        auctioneer.onLoadFailed(params.id)

                        auctioneer.requestNext()
                    }
                    return true
                }

                // After the cache is evicted, the engine stays Loaded if a winner remains and
                // otherwise restarts loading through Idle.
                EVENT_CACHE_EXPIRED -> {
                    auctioneer.evictCache()

                    if (!auctioneer.hasWinner) {
                        transitionTo(idleState)
                        requestLoad()
                    }

                    return true
                }
            }

            if (handleUnhandledMessage(msg)) {
                return true
            }

            return super.processMessage(msg)
        }
    }


    inner class ShowingImpl : FullscreenAdEngine.Showing() {

        /**
         * Runs once a show ends through display failure, hiding or timeout. If a filled bidder is
         * still queued after the refill, the engine goes straight to Loaded, which reports that
         * bidder's ad as loaded. Otherwise it goes to Loading if a request started, or to Idle
         * with a new load.
         */
        private fun processRequestAfterConsumed() {
            auctioneer.refillCandidatesQueue()
            val result = auctioneer.requestNext()

            val bidder = auctioneer.peekMaxRevenue()
            if (bidder != null) {
                transitionTo(loadedState, EventParams(bidder.fusionAd))
            } else if (result != MabAuctioneer.RequestResult.NoAvailableSource) {
                transitionTo(loadingState)
            } else {
                transitionTo(idleState)
                requestLoad()
            }
        }

        override fun enter(fromState: IState?, params: Any?) {
            // A configured timeout is in seconds, so a value of 30 gives 30000 ms; a null value
            // uses SHOW_TIMEOUT_MILLIS, which is 120000 ms.
            sendMessageDelayed(
                EVENT_SHOW_TIMEOUT,
                mabConfig.showTimeoutInSecond?.let {
                    (it * 1000).toLong()
                } ?: SHOW_TIMEOUT_MILLIS
            )

            super.enter(fromState, params)
        }

        override fun exit(toState: IState?) {
            // clear pending show timeout msg if exists
            removeMessages(EVENT_SHOW_TIMEOUT)

            super.exit(toState)
        }

        override fun processMessage(msg: Message?): Boolean {
            when (msg?.what) {
                // During a show, load results only update the auctioneer; requestNext waits until
                // processRequestAfterConsumed.
                EVENT_ON_LOADED -> {
                    val params = msg.obj as? EventParams
                    if (params != null) {
                        auctioneer.onLoaded(params.id)
                    }
                    return true
                }

                EVENT_ON_LOAD_FAILED -> {
                    val params = msg.obj as? EventParams
                    if (params != null) {
                        auctioneer.onLoadFailed(params.id)
                    }
                    return true
                }

                EVENT_ON_DISPLAYED -> {
                    val params = msg.obj as? EventParams
                    if (params != null && params.ad != null) {
                        adDisplayed(params.ad)
                    } else {
                        logWarn("Showing state enter with invalid params")
                    }

                    // Once the ad is displayed, the timeout is cancelled, so a long viewing
                    // session is not turned into a display failure.
                    removeMessages(EVENT_SHOW_TIMEOUT)

                    return true
                }

                EVENT_ON_DISPLAY_FAILED -> {
                    val params = msg.obj as? EventParams
                    if (params != null && params.ad != null) {
                        adDisplayFailed(
                            params.ad,
                            params.displayFailedInfo
                        )
                    } else {
                        logWarn("Showing state enter with invalid params")
                    }

                    // A display failure ends this show attempt just as hiding does, so the engine
                    // moves on to the next candidate or a reload.
                    processRequestAfterConsumed()

                    return true
                }

                EVENT_ON_CLICK -> {
                    val params = msg.obj as? EventParams
                    if (params != null && params.ad != null) {
                        adClicked(params.ad)
                    } else {
                        logWarn("Showing state enter with invalid params")
                    }

                    // A click also proves the ad is on screen, so it cancels the timeout as well.
                    removeMessages(EVENT_SHOW_TIMEOUT)

                    return true
                }

                EVENT_ON_HIDDEN -> {
                    val params = msg.obj as? EventParams
                    if (params != null && params.ad != null) {
                        adHidden(params.ad)
                    } else {
                        logWarn("Showing state enter with invalid params")
                    }

                    // Hiding the ad consumes it, so the engine refills candidates and picks the
                    // next state.
                    processRequestAfterConsumed()
                    return true
                }

                EVENT_REVENUE_PAID -> {
                    val params = msg.obj as? EventParams
                    val fusionAd = params?.ad
                    if (fusionAd != null) {
                        // Revenue is reported only here; in other states, this event reaches the
                        // shared handler, which only logs it.
                        adRevenuePaid(fusionAd)
                    } else {
                        logWarn("revenue paid event with invalid params")
                    }
                    return true
                }

                EVENT_SHOW_TIMEOUT -> {
                    // A timeout is reported with a placeholder ad because no displayed ad is known
                    // at this point, and the show is then treated as consumed.
                    adDisplayFailed(
                        InvalidFusionAd.Interstitial(id),
                        ShowAdTimeoutError()
                    )

                    processRequestAfterConsumed()
                    return true
                }
            }

            if (handleUnhandledMessage(msg)) {
                return true
            }

            return super.processMessage(msg)
        }
    }

    /**
     * Returns true only for the messages it settles: destroy, load and show. Unhandled events are
     * logged and return false, so the base state still receives them.
     */
    private fun handleUnhandledMessage(msg: Message?): Boolean {
        when (msg?.what) {
            ACTION_DESTROY -> {
                logWarn("Destroy may not supported in a Mab Engine, may lead memory leakages if you are trying to destroy one.")

                // A destroy only returns the engine to Idle, where the reset runs; no bidder or ad
                // is released here.
                transitionTo(idleState)

                return true
            }

            EVENT_ON_LOADED -> {
                logWarn("event EVENT_ON_LOADED unhandled!")
            }

            EVENT_ON_LOAD_FAILED -> {
                logWarn("event EVENT_ON_LOAD_FAILED unhandled!")
            }

            EVENT_REVENUE_PAID -> {
                logWarn("revenue paid event unhandled!")
            }

            ACTION_LOAD -> {
                logWarn("ACTION_LOAD on ${effectiveState?.name}")
                // Idle and Loading handle ACTION_LOAD themselves, so this branch runs only in
                // Loaded or Showing, where it is reported as a load failure.
                adLoadFailed(
                    LoadFailedInfo(
                        id,
                        AdPlatform.Fusion,
                        adType,
                        "mab_interstitial",
                        LoadAdRequestError(message = "unhandled ACTION_LOAD, current state is ${effectiveState?.name}")
                    )
                )
                return true
            }

            ACTION_SHOW -> {
                // A show request outside Loaded fails immediately with a generic
                // ShowAdRequestError.
                adDisplayFailed(
                    InvalidFusionAd.Interstitial(id),
                    ShowAdRequestError()
                )
                return true
            }
        }
        return false
    }

    /**
     * Builds a bidder for one aggregator config and ad unit. The ad is created with
     * requireDisableAutoRetries set, while this engine retries through ACTION_RETRY; if adObtainer
     * returns null, no bidder is made.
     */
    fun createBidder(config: AggregatorConfig, adUnitSpec: AdUnitSpec): InterstitialBidder? {
        val platform = AdPlatform.fromName(config.adPlatform)

        val guruAd = adObtainer(
            platform, AdConfig(
                engineId = id,
                adUnitId = adUnitSpec.adUnitId,
                adAmazonSlotId = adUnitSpec.adAmazonSlotId,
                requireDisableAutoRetries = true
            )
        )

        if (guruAd != null) {
            return InterstitialBidder(this, config, guruAd, adUnitSpec, faUnitId)
        }

        return null
    }

    private fun reset() {
        auctioneer.reset()
        removeMessages(EVENT_SHOW_TIMEOUT)
    }

    override val idleState: FullscreenAdEngine.Idle = IdleImpl()
    override val loadingState: FullscreenAdEngine.Loading = LoadingImpl()
    override val loadedState: FullscreenAdEngine.Loaded = LoadedImpl()
    override val showingState: FullscreenAdEngine.Showing = ShowingImpl()

    /**
     * The auctioneer receives createBidder as its factory, so bidders are created through
     * adObtainer only when the auctioneer asks for them.
     */
    private val auctioneer: MabAuctioneer<InterstitialBidder> =
        MabAuctioneer(
            id,
            faUnitId,
            mabConfig.aggregatorConfigs
        ) { config, adUnitSpec ->
            createBidder(config, adUnitSpec)
        }

    /**
     * The engine reports only Fusion as its platform, matching the AdPlatform.Fusion used in its
     * own load failure reports.
     */
    override val supportedAdPlatforms: Set<AdPlatform>
        get() = setOf(AdPlatform.Fusion)

    /**
     * Each public request only posts a message, so loading, showing and destroying all run inside
     * the current state's processMessage in the order they arrive.
     */
    override fun requestLoad() {
        sendMessage(ACTION_LOAD)
    }

    override fun requestShow(showActionParams: FullscreenAdEngine.ShowActionParams<InterstitialShowRequest>) {
        sendMessage(ACTION_SHOW, showActionParams)
    }

    override fun requestDestroy() {
        sendMessage(ACTION_DESTROY)
    }
}
