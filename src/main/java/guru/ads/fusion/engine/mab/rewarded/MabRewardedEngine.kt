/*
 * Runs a rewarded ad as a message-driven state machine with idle, loading, loaded and showing
 * states, choosing among per-aggregator bidders through a MabAuctioneer. Public requests only post
 * ACTION messages, and bidder callbacks and timers arrive as EVENT messages; each state's
 * processMessage handles what it can, passes the rest to handleUnhandledMessage, and then to the
 * base class. The auctioneer is the state all four states share: requestNext starts the next
 * source, onLoaded and onLoadFailed record results, and the poll and peek calls read ranked
 * candidates. Every entry to idle resets it, and after a show ends the engine moves to loaded,
 * loading or idle depending on what the auctioneer still holds.
 */
package guru.ads.fusion.engine.mab.rewarded

import android.content.Context
import android.os.Message
import guru.ads.fusion.core.AdConfig
import guru.ads.fusion.core.LoadFailedInfo
import guru.ads.fusion.core.rewarded.GuruRewardedAd
import guru.ads.fusion.engine.ActivityNotAvailableError
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdUnitSpec
import guru.ads.fusion.engine.AggregatorConfig
import guru.ads.fusion.engine.EventParams
import guru.ads.fusion.engine.InvalidFusionAd
import guru.ads.fusion.engine.LoadAdNotAvailableError
import guru.ads.fusion.engine.LoadAdRequestError
import guru.ads.fusion.engine.MabRewardedConfig
import guru.ads.fusion.engine.ShowAdRequestError
import guru.ads.fusion.engine.ShowAdTimeoutError
import guru.ads.fusion.engine.base.rewarded.RewardedAdEngine
import guru.ads.fusion.engine.mab.base.MabAuctioneer
import guru.ads.fusion.engine.mab.base.MabAuctioneer.RequestResult
import guru.ads.fusion.utils.state.IState
import kotlin.math.pow

/**
 * adObtainer turns a platform and AdConfig into a GuruRewardedAd or null; the engine never builds
 * ads itself and only wraps what this factory returns.
 */
internal class MabRewardedEngine(
    applicationContext: Context,
    id: Int,
    private val faUnitId: String,
    private val mabConfig: MabRewardedConfig,
    private val adObtainer: (AdPlatform, AdConfig) -> GuruRewardedAd?,
) : RewardedAdEngine(applicationContext, id, "Mab") {

    /**
     * Entering idle calls reset, so the auctioneer and any pending show timeout are cleared before
     * the next load is taken.
     */
    inner class IdleImpl() : Idle() {
        override fun enter(fromState: IState?, param: Any?) {
            super.enter(fromState, param)
            reset()
        }

        override fun processMessage(message: Message?): Boolean {
            return when (message?.what) {
                ACTION_LOAD -> {
                    // Any result other than NoAvailableSource means a source was started, so the
                    // engine waits for its callback in loading; otherwise the failure is reported
                    // at once and the engine stays idle.
                    val requestResult = auctioneer.requestNext()
                    if (requestResult != RequestResult.NoAvailableSource) {
                        transitionTo(loadingState)
                    } else {
                        logError("No available source")
                        adLoadFailed(
                            LoadFailedInfo(
                                id, AdPlatform.Fusion,
                                adType,
                                "mab_rewarded",
                                LoadAdNotAvailableError()
                            )
                        )
                    }
                    true
                }

                else -> {
                    // A false from handleUnhandledMessage means the code was not one it consumes,
                    // and only then does the base class see the message.
                    handleUnhandledMessage(message) || super.processMessage(message)
                }
            }
        }
    }

    /**
     * The states are built once per engine and handed out by the getters below, so fields inside
     * them, such as the retry counter in loading, survive across transitions.
     */
    private val idleState: Idle = IdleImpl()
    private val loadingState: Loading = LoadingImpl()
    private val loadedState: Loaded = LoadedImpl()
    private val showingState: Showing = ShowingImpl()
    /**
     * Built from mabConfig.aggregatorConfigs with createBidder as its factory; every state reads
     * and updates this one instance.
     */
    private val auctioneer = MabAuctioneer(
        id, faUnitId, mabConfig.aggregatorConfigs, ::createBidder
    )

    /**
     * Fallback for every state: a load or show it does not support is answered with a failure
     * callback rather than dropped, destroy returns to idle, and the three EVENT cases only log
     * and fall through to return false so the base class still gets them.
     */
    private fun handleUnhandledMessage(message: Message?): Boolean {
        when (message?.what) {
            ACTION_LOAD -> {
                logWarn("ACTION_LOAD on ${effectiveState?.name}")
                adLoadFailed(
                    LoadFailedInfo(
                        id, AdPlatform.Fusion, adType, "mab_rewarded",
                        LoadAdRequestError(message = "unhandled ACTION_LOAD, current state is ${effectiveState?.name ?: "null"}")
                    )
                )
                return true
            }

            ACTION_SHOW -> {
                adDisplayFailed(
                    InvalidFusionAd.Rewarded(id),
                    ShowAdRequestError()
                )
                return true
            }

            ACTION_DESTROY -> {
                logWarn("Destroy may not supported in a Mab Engine, may lead memory leakages if you are trying to destroy one.")
                // Going to idle runs IdleImpl.enter, which resets the auctioneer; no other cleanup
                // is done here.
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
        }

        return false
    }

    /**
     * The aggregator's platform name is mapped with AdPlatform.fromName, and the AdConfig carries
     * the engine id plus the spec's ad unit and Amazon slot ids.
     */
    private fun createBidder(config: AggregatorConfig, spec: AdUnitSpec): RewardedBidder? {
        val ad = adObtainer(
            AdPlatform.fromName(config.adPlatform),
            AdConfig(
                id,
                spec.adUnitId,
                spec.adAmazonSlotId,
                true
            )
        )
        // A null ad means no bidder is made for this spec; what the auctioneer does with null is
        // up to it.
        return if (ad != null) {
            RewardedBidder(this, config, ad, spec, faUnitId)
        } else {
            null
        }
    }

    override fun getIdleState(): Idle = idleState

    override fun getLoadedState(): Loaded = loadedState

    override fun getLoadingState(): Loading = loadingState

    override fun getShowingState(): Showing = showingState

    override val supportedAdPlatforms: Set<AdPlatform> get() {
        return setOf(AdPlatform.Fusion)
    }

    /**
     * The request methods only queue messages; the work happens later in whichever state is
     * current when the message is processed.
     */
    override fun requestDestroy() {
        sendMessage(ACTION_DESTROY)
    }

    override fun requestLoad() {
        sendMessage(ACTION_LOAD)
    }

    override fun requestShow(param: ShowActionParams) {
        sendMessage(ACTION_SHOW, param)
    }

    /**
     * Removing EVENT_SHOW_TIMEOUT here stops a timeout from an earlier show from firing after the
     * engine has gone back to idle.
     */
    private fun reset() {
        auctioneer.reset()
        removeMessages(EVENT_SHOW_TIMEOUT)
    }


    inner class LoadedImpl : Loaded() {
        override fun enter(fromState: IState?, param: Any?) {
            // A missing or malformed param sends the engine straight back to idle, but super.enter
            // still runs afterwards.
            val eventParams = param as? EventParams
            val ad = eventParams?.ad
            if (ad != null) {
                adLoaded(ad)
            } else {
                logWarn("Loaded state enter with invalid params")
                // should not happen
                transitionTo(idleState)
            }
            super.enter(fromState, param)
        }

        override fun processMessage(message: Message?): Boolean {
            return when (message?.what) {
                ACTION_SHOW -> {
                    // Show needs both the params and an activity from obtainValidActivity; if
                    // either is missing, display failure is reported and the engine stays loaded
                    // with its candidates untouched.
                    val showParams = message.obj as? ShowActionParams
                    val targetActivity = showParams?.obtainValidActivity()
                    if (showParams == null || targetActivity == null) {
                        adDisplayFailed(
                            InvalidFusionAd.Rewarded(id),
                            ActivityNotAvailableError()
                        )
                        true
                    } else {
                        var showResult: Boolean? = null
                        var showedBidder: RewardedBidder? = null
                        // take candidates by revenue until one of them shows
                        while (true) {
                            // Each poll removes the top-revenue candidate, so unfilled ones and
                            // ones whose show returned false are lost for this round. Example: A
                            // is filled but show returns false, then B is not filled; showResult
                            // stays false, no bidder is set, and the message is "Show Ad returns
                            // false".
                            val bidder = auctioneer.pollMaxRevenue() ?: break
                            if (bidder.isFilled()) {
                                showResult = bidder.show(targetActivity, showParams.request)
                                if (showResult) {
                                    showedBidder = bidder
                                    break
                                }
                            }
                        }
                        if (showedBidder != null) {
                            // The auctioneer is told which bidder was used before showing is
                            // entered, and entering showing starts the show timeout.
                            auctioneer.onShown(showedBidder)
                            transitionTo(showingState)
                        } else {
                            // A null showResult means no polled candidate was filled. A non-null
                            // one means the last filled candidate's show returned false.
                            val failMessage = showResult?.let {
                                "Show Ad returns false"
                            } ?: "requestShow while NO winner in candidates"
                            adDisplayFailed(
                                InvalidFusionAd.Rewarded(id),
                                ShowAdRequestError(message = failMessage)
                            )

                            // The polled candidates are gone, so loading begins again; with no
                            // source left, the engine drops to idle and queues a fresh load, which
                            // idle handles after its reset.
                            val requestResult = auctioneer.requestNext()
                            if (requestResult != RequestResult.NoAvailableSource) {
                                transitionTo(loadingState)
                            } else {
                                transitionTo(idleState)
                                requestLoad()
                            }
                        }
                        true
                    }
                }

                EVENT_ON_LOADED -> {
                    val params = message.obj as? EventParams
                    val ad = params?.ad
                    if (ad != null) {
                        // While loaded, a further bidder's success is recorded and the next source
                        // requested, but adLoaded is not reported again and the state does not
                        // change.
                        auctioneer.onLoaded(params.id)
                        auctioneer.requestNext()
                    }
                    true
                }

                EVENT_ON_LOAD_FAILED -> {
                    processLoadFailed(message)
                    true
                }

                EVENT_CACHE_EXPIRED -> {
                    // Only when eviction leaves no winner does the engine give up the loaded state
                    // and start over with a new load.
                    auctioneer.evictCache()
                    if (!auctioneer.hasWinner) {
                        transitionTo(idleState)
                        requestLoad()
                    }
                    true
                }

                else -> {
                    handleUnhandledMessage(message) || super.processMessage(message)
                }
            }
        }

        /**
         * A failed bidder is recorded and the next source requested; the engine stays in loaded
         * whatever requestNext returns.
         */
        private fun processLoadFailed(message: Message?) {
            val param = message?.obj as? EventParams
            param?.let {
                auctioneer.onLoadFailed(it.id)

                auctioneer.requestNext()
            }
        }
    }

    inner class LoadingImpl : Loading() {
        /**
         * Counts consecutive rounds that ended with no source; it is cleared only when a load
         * produces a winner, and idle's reset does not touch it.
         */
        private var retryCount = 0

        override fun enter(fromState: IState?, param: Any?) {
            super.enter(fromState, param)
        }

        override fun exit(toState: IState?) {
            super.exit(toState)
        }

        override fun processMessage(message: Message?): Boolean {
            return when (message?.what) {
                EVENT_ON_LOADED -> {
                    val params = message.obj as? EventParams
                    val ad = params?.ad
                    // An event without an ad is consumed and ignored. With an ad, the engine moves
                    // to loaded only once the auctioneer reports a winner; until then it waits
                    // here for other sources.
                    if (ad != null) {
                        deferMessage(message)
                        // bidder on loaded, so need get it back
                        auctioneer.onLoaded(params.id)
                        auctioneer.requestNext()

                        if (auctioneer.hasWinner) {
                            retryCount = 0
                            // This event's params are passed on, so Loaded.enter reports the ad
                            // from this event.
                            transitionTo(loadedState, params)
                        }
                    }
                    true
                }

                EVENT_ON_LOAD_FAILED -> {
                    val param = message.obj as? EventParams
                    param?.let {
                        auctioneer.onLoadFailed(it.id)
                        val requestResult = auctioneer.requestNext()
                        // Only when no further source can be started is the round treated as
                        // failed; the bidder's own loadFailedInfo is preferred over the generic
                        // not-available error.
                        if (requestResult == RequestResult.NoAvailableSource) {
                            adLoadFailed(
                                param.loadFailedInfo
                                    ?: LoadFailedInfo(
                                        id, AdPlatform.Fusion, adType, "mab_rewarded",
                                        LoadAdNotAvailableError()
                                    )
                            )

                            // exponential backoff, 1 to 60 seconds
                            val retrySeconds = (2.0.pow(retryCount)).toLong().coerceIn(1, 60L)
                            // With retryCount 0, 1, 3 and 6 the delay is 1, 2, 8 and 60 seconds;
                            // from 6 onward 2^retryCount is at least 64 and is capped at 60.
                            sendMessageDelayed(ACTION_RETRY,retrySeconds*1000)
                        }
                    }
                    true
                }

                ACTION_RETRY -> {
                    // The counter is bumped before leaving Loading and kept through Idle; a winner
                    // clears it.
                    retryCount++
                    transitionTo(idleState)
                    // The queued load reaches idle after its enter has reset the auctioneer, so
                    // the retry starts from a fresh auction.
                    requestLoad()
                    true
                }

                // A duplicate load while loading is dropped without any callback to the caller.
                ACTION_LOAD -> {
                    logWarn("Already loading! Ignore load request")
                    true
                }

                else -> {
                    handleUnhandledMessage(message) || super.processMessage(message)
                }
            }
        }
    }

    inner class ShowingImpl : Showing() {
        override fun enter(fromState: IState?, param: Any?) {
            // The timeout comes from mabConfig.showTimeoutInSecond in seconds, for example 30
            // gives 30000 ms, and falls back to SHOW_TIMEOUT_MILLIS when that is null.
            sendMessageDelayed(
                EVENT_SHOW_TIMEOUT,
                mabConfig.showTimeoutInSecond?.let { it * 1000 } ?.toLong()
                    ?: SHOW_TIMEOUT_MILLIS
            )
            super.enter(fromState, param)
        }

        override fun exit(toState: IState?) {
            // Leaving showing by any path cancels the timeout so it cannot fire in a later state.
            removeMessages(EVENT_SHOW_TIMEOUT)
            super.exit(toState)
        }

        override fun processMessage(message: Message?): Boolean {
            return when (message?.what) {
                EVENT_ON_DISPLAYED -> {
                    val ad = (message.obj as? EventParams)?.ad
                    if (ad != null) {
                        adDisplayed(ad)
                    } else {
                        logWarn("Showing state enter with invalid params")
                    }
                    // Once the ad is displayed or clicked the timeout is cancelled, but the show
                    // stays in progress until a hidden or display-failed event arrives.
                    removeMessages(EVENT_SHOW_TIMEOUT)
                    true
                }

                EVENT_ON_CLICK -> {
                    val ad = (message.obj as? EventParams)?.ad
                    if (ad != null) {
                        adClicked(ad)
                    } else {
                        logWarn("Showing state enter with invalid params")
                    }
                    removeMessages(EVENT_SHOW_TIMEOUT)
                    true
                }

                EVENT_ON_HIDDEN -> {
                    val ad = (message.obj as? EventParams)?.ad
                    if (ad != null) {
                        adHidden(ad)
                    } else {
                        logWarn("Showing state enter with invalid params")
                    }
                    // Hidden, display failure and timeout each end the show through
                    // processRequestAfterConsumed; the reward and revenue events do not.
                    processRequestAfterConsumed()
                    true
                }

                EVENT_ON_DISPLAY_FAILED -> {
                    val params = message.obj as? EventParams
                    val ad = params?.ad
                    if (ad != null) {
                        adDisplayFailed(ad, params.displayFailedInfo)
                    } else {
                        logWarn("Showing state enter with invalid params")
                    }

                    processRequestAfterConsumed()
                    true
                }

                EVENT_USER_REWARDED -> {
                    val params = message.obj as? EventParams
                    val ad = params?.ad
                    if (ad != null) {
                        adUserRewarded(ad, params.reward)
                    } else {
                        logWarn("Showing state enter with invalid params")
                    }
                    true
                }

                EVENT_SHOW_TIMEOUT -> {
                    adDisplayFailed(InvalidFusionAd.Rewarded(id), ShowAdTimeoutError())

                    processRequestAfterConsumed()
                    true
                }

                EVENT_REVENUE_PAID -> {
                    val params = message.obj as? EventParams
                    val ad = params?.ad
                    if (ad != null) {
                        adRevenuePaid(ad)
                    } else {
                        logWarn("revenue paid event with invalid params")
                    }
                    true
                }

                EVENT_ON_LOADED -> {
                    val params = message.obj as? EventParams
                    val ad = params?.ad
                    if (ad != null) {
                        // Load results from other bidders are still recorded during a show, but no
                        // next source is requested until the show ends.
                        auctioneer.onLoaded(params.id)
                    }
                    true
                }

                EVENT_ON_LOAD_FAILED -> {
                    (message.obj as? EventParams)?.let {
                        auctioneer.onLoadFailed(it.id)
                    }
                    true
                }

                else -> {
                    handleUnhandledMessage(message) || super.processMessage(message)
                }
            }
        }

        /**
         * After a show the queue is refilled and a next source requested; if a top candidate
         * exists the engine re-enters loaded with that candidate's fusionAd, so Loaded.enter
         * reports it as loaded, otherwise it waits in loading or, with no source at all, restarts
         * from idle.
         */
        private fun processRequestAfterConsumed() {
            auctioneer.refillCandidatesQueue()
            val requestResult = auctioneer.requestNext()
            auctioneer.peekMaxRevenue()?.let {
                transitionTo(
                    loadedState,
                    EventParams(it.fusionAd)
                )

            } ?: run {
                if (requestResult != RequestResult.NoAvailableSource) {
                    transitionTo(loadingState)
                } else {
                    transitionTo(idleState)
                    requestLoad()
                }
            }
        }

    }

    /**
     * Message codes dispatched on Message.what; ACTION values are caller requests and EVENT values
     * are bidder callbacks or timers, so each must stay distinct.
     */
    companion object{

        const val ACTION_LOAD = 1
        const val ACTION_SHOW = 2

        const val ACTION_DESTROY = 4
        const val ACTION_RETRY = 5

        const val EVENT_ON_LOADED = 100
        const val EVENT_ON_LOAD_FAILED = 101
        const val EVENT_ON_DISPLAYED = 102
        const val EVENT_ON_DISPLAY_FAILED = 103
        const val EVENT_ON_CLICK = 104
        const val EVENT_ON_HIDDEN = 105
        const val EVENT_USER_REWARDED = 106
        const val EVENT_REVENUE_PAID = 107
        const val EVENT_SHOW_TIMEOUT = 109
        const val EVENT_CACHE_EXPIRED = 110

        const val BIDDING_LOAD_TIMEOUT_MILLIS = 60_000L
        /**
         * Fallback show timeout of two minutes, used when the config gives none.
         */
        const val SHOW_TIMEOUT_MILLIS = 120_000L

    }

}
