/*
 * Runs the load and show cycle of a single fullscreen ad as four engine states. Idle takes a load,
 * Loading waits for the ad's result, Loaded takes a show, and Showing relays the shown ad's events
 * until it is hidden or fails, then returns to Idle. Requests and ad callbacks both reach the
 * engine as messages, because init takes over the ad's listener, so they are handled one at a time
 * in order. The outside listener hears only what the states pass to the engine's relay methods.
 * Messages a state does not handle go to handleOther, then to the base state.
 */
package guru.ads.fusion.engine.base

import android.app.Activity
import android.os.Message

import guru.ads.fusion.core.FusionAd
import guru.ads.fusion.core.FusionAdListener
import guru.ads.fusion.core.FusionError
import guru.ads.fusion.core.FusionReward
import guru.ads.fusion.core.LoadFailedInfo
import guru.ads.fusion.core.RelayAd
import guru.ads.fusion.engine.ActivityNotAvailableError
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.EventParams
import guru.ads.fusion.engine.InvalidFusionAd
import guru.ads.fusion.engine.LoadAdRequestError
import guru.ads.fusion.engine.RelayAdEngine
import guru.ads.fusion.engine.ShowAdRequestError
import guru.ads.fusion.engine.base.interstitial.FullscreenAdEngine
import guru.ads.fusion.engine.base.interstitial.FullscreenAdEngine.ShowActionParams
import guru.ads.fusion.utils.state.IState

/**
 * Strategy 0 of a fullscreen engine: one ad of one platform. The ad's callbacks come in as
 * messages, so every change of state happens on the engine's looper.
 *
 * The interstitial, fullscreen native and rewarded Default engines share these states. Each hands
 * in its ad's load, show (which casts the request to the ad's own type) and destroy, and the
 * InvalidFusionAd it reports; only the rewarded engine passes the user's reward on.
 */
internal class DefaultFullscreenAdStates(
    private val engine: RelayAdEngine,
    relayAd: RelayAd,
    private val adPlatform: AdPlatform,
    private val adUnitId: String,
    private val invalidAd: (engineId: Int) -> InvalidFusionAd,
    private val load: () -> Boolean,
    private val show: (activity: Activity, request: Any?) -> Boolean,
    private val destroy: () -> Boolean,
    rewarded: Boolean = false
) {

    /**
     * Actions are requests from the engine's callers, and events are the ad's callbacks turned
     * into messages. Events are numbered from 100, so the two groups cannot share a what value.
     */
    companion object {
        const val ACTION_LOAD = 1
        const val ACTION_SHOW = 2
        const val ACTION_DESTROY = 4

        const val EVENT_ON_LOADED = 100
        const val EVENT_ON_LOAD_FAILED = 101
        const val EVENT_ON_DISPLAYED = 102
        const val EVENT_ON_DISPLAY_FAILED = 103
        const val EVENT_ON_CLICK = 104
        const val EVENT_ON_HIDDEN = 105
        const val EVENT_USER_REWARDED = 106
        const val EVENT_REVENUE_PAID = 107
    }

    /**
     * Replaces any listener the ad had. From here on every callback of relayAd becomes a message
     * tagged with this engine's id, and a reward is dropped unless rewarded was set.
     */
    init {
        val id = engine.id
        relayAd.listener = object : FusionAdListener {
            override fun onAdLoaded(ad: FusionAd) = engine.sendMessage(EVENT_ON_LOADED, EventParams(ad, id))
            override fun onAdLoadFailed(loadFailedInfo: LoadFailedInfo) =
                engine.sendMessage(EVENT_ON_LOAD_FAILED, EventParams(null, id, loadFailedInfo))
            override fun onAdDisplayed(ad: FusionAd) = engine.sendMessage(EVENT_ON_DISPLAYED, EventParams(ad, id))
            override fun onAdDisplayFailed(ad: FusionAd, error: FusionError?) =
                engine.sendMessage(EVENT_ON_DISPLAY_FAILED, EventParams(ad, id, displayFailedInfo = error))
            override fun onAdClicked(ad: FusionAd) = engine.sendMessage(EVENT_ON_CLICK, EventParams(ad, id))
            override fun onAdHidden(ad: FusionAd) = engine.sendMessage(EVENT_ON_HIDDEN, EventParams(ad, id))
            override fun onAdRevenuePaid(ad: FusionAd) = engine.sendMessage(EVENT_REVENUE_PAID, EventParams(ad, id))
            override fun onUserRewarded(ad: FusionAd, reward: FusionReward?) {
                if (rewarded) engine.sendMessage(EVENT_USER_REWARDED, EventParams(ad, id, reward = reward))
            }
        }
    }

    /**
     * Used for failures the engine detects itself: it fills engine, platform, format and unit, and
     * wraps the given text in a LoadAdRequestError.
     */
    private fun loadFailedInfo(message: String) = LoadFailedInfo(
        engine.id, adPlatform, engine.adType, adUnitId, LoadAdRequestError(message = message)
    )

    /**
     * Only a load is taken here. A show in Idle falls to handleOther and is answered with display
     * failed and a ShowAdRequestError.
     */
    inner class IdleImpl : FullscreenAdEngine.Idle() {
        override fun processMessage(msg: Message?): Boolean {
            if (msg?.what == ACTION_LOAD) {
                engine.transitionTo(loading)
                return true
            }
            return handleOther(msg) || super.processMessage(msg)
        }
    }

    inner class LoadingImpl : FullscreenAdEngine.Loading() {
        override fun enter(fromState: IState?, params: Any?) {
            super.enter(fromState, params)
            // A load that fails at once may or may not have reported it; only the first failure
            // reaches the listener, since Idle ignores the other.
            if (!load()) {
                // Sent as a message rather than reported here, so it passes through processMessage
                // like a failure the ad itself reports.
                engine.sendMessage(
                    EVENT_ON_LOAD_FAILED, EventParams(null, engine.id, loadFailedInfo("load returns false"))
                )
            }
        }

        /**
         * A second load while loading is swallowed without any report, whereas in Loaded and
         * Showing handleOther answers a load with a failure.
         */
        override fun processMessage(msg: Message?): Boolean {
            when (msg?.what) {
                ACTION_LOAD -> {
                    engine.logWarn("Already loading! Ignore load request")
                    return true
                }

                EVENT_ON_LOADED -> {
                    // The message's EventParams, holding the loaded ad, become the params that
                    // Loaded reads on entry.
                    engine.transitionTo(loaded, msg.obj)
                    return true
                }

                EVENT_ON_LOAD_FAILED -> {
                    // Falls back to a generic info when the message carries none. Once back in
                    // Idle, the next load can start.
                    engine.adLoadFailed(
                        (msg.obj as? EventParams)?.loadFailedInfo ?: loadFailedInfo("load failed")
                    )
                    engine.transitionTo(idle)
                    return true
                }
            }
            return handleOther(msg) || super.processMessage(msg)
        }
    }

    inner class LoadedImpl : FullscreenAdEngine.Loaded() {
        override fun enter(fromState: IState?, params: Any?) {
            super.enter(fromState, params)
            // A loaded event without an ad cannot be shown later, so the engine returns to Idle
            // without telling the listener.
            val ad = (params as? EventParams)?.ad
            if (ad != null) {
                engine.adLoaded(ad)
            } else {
                engine.logWarn("Loaded state enter with invalid params")
                engine.transitionTo(idle)
            }
        }

        override fun processMessage(msg: Message?): Boolean {
            if (msg?.what == ACTION_SHOW) {
                val showParams = msg.obj as? ShowActionParams<*>
                val activity = showParams?.obtainValidActivity()
                // If the params or a valid activity is missing, the failure is reported but the
                // state stays Loaded, so the same ad can still be shown with another request.
                if (showParams == null || activity == null) {
                    engine.adDisplayFailed(invalidAd(engine.id), ActivityNotAvailableError())
                } else if (show(activity, showParams.request)) {
                    engine.transitionTo(showing)
                } else {
                    engine.adDisplayFailed(
                        invalidAd(engine.id),
                        ShowAdRequestError(message = "Show Ad returns false")
                    )
                    engine.transitionTo(idle)
                }
                return true
            }
            return handleOther(msg) || super.processMessage(msg)
        }
    }

    inner class ShowingImpl : FullscreenAdEngine.Showing() {
        override fun processMessage(msg: Message?): Boolean {
            // An event whose EventParams hold no ad is still consumed without reaching the
            // listener, and hidden or display failed still leave Showing.
            val params = msg?.obj as? EventParams
            val ad = params?.ad
            when (msg?.what) {
                EVENT_ON_DISPLAYED -> ad?.let { engine.adDisplayed(it) }
                EVENT_ON_CLICK -> ad?.let { engine.adClicked(it) }
                EVENT_USER_REWARDED -> ad?.let { engine.adUserRewarded(it, params.reward) }
                // Hidden ends the cycle; from Idle a new load must be requested before another
                // show.
                EVENT_ON_HIDDEN -> {
                    ad?.let { engine.adHidden(it) }
                    engine.transitionTo(idle)
                }

                EVENT_ON_DISPLAY_FAILED -> {
                    ad?.let { engine.adDisplayFailed(it, params.displayFailedInfo) }
                    engine.transitionTo(idle)
                }

                else -> return handleOther(msg) || super.processMessage(msg)
            }
            return true
        }
    }

    /**
     * What every state does alike: revenue is always passed on, destroy returns to Idle, and a
     * load or show the state cannot take is answered with a failure.
     */
    private fun handleOther(msg: Message?): Boolean {
        when (msg?.what) {
            EVENT_REVENUE_PAID -> (msg.obj as? EventParams)?.ad?.let { engine.adRevenuePaid(it) }
            // Destroy is taken in every state and always lands in Idle, whatever the ad's destroy
            // returns.
            ACTION_DESTROY -> {
                destroy()
                engine.transitionTo(idle)
            }

            // Reached for a load in Loaded or Showing; the listener gets a load failure naming the
            // current state.
            ACTION_LOAD -> engine.adLoadFailed(
                loadFailedInfo("unhandled ACTION_LOAD, current state is ${engine.effectiveState?.name}")
            )

            // Reached for a show in Idle, Loading or Showing. An InvalidFusionAd stands for the
            // ad, since none can be shown.
            ACTION_SHOW -> engine.adDisplayFailed(invalidAd(engine.id), ShowAdRequestError())
            else -> return false
        }
        return true
    }

    /**
     * One instance of each state per engine; the inner states move between one another through
     * these properties.
     */
    val idle: FullscreenAdEngine.Idle = IdleImpl()
    val loading: FullscreenAdEngine.Loading = LoadingImpl()
    val loaded: FullscreenAdEngine.Loaded = LoadedImpl()
    val showing: FullscreenAdEngine.Showing = ShowingImpl()

    /**
     * The three request methods only send messages. The work happens later on the engine's looper,
     * in whichever state is current then.
     */
    fun requestLoad() {
        engine.sendMessage(ACTION_LOAD)
    }

    fun requestShow(showActionParams: ShowActionParams<*>) {
        engine.sendMessage(ACTION_SHOW, showActionParams)
    }

    fun requestDestroy() {
        engine.sendMessage(ACTION_DESTROY)
    }
}
