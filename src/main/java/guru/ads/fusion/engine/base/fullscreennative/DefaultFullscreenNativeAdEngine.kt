package guru.ads.fusion.engine.base.fullscreennative

import android.content.Context
import android.os.Message

import guru.ads.fusion.core.FusionAd
import guru.ads.fusion.core.FusionAdListener
import guru.ads.fusion.core.FusionError
import guru.ads.fusion.core.LoadFailedInfo
import guru.ads.fusion.core.fullscreennative.GuruFullscreenNativeAd
import guru.ads.fusion.core.fullscreennative.FullscreenNativeShowRequest
import guru.ads.fusion.engine.ActivityNotAvailableError
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.EventParams
import guru.ads.fusion.engine.InvalidFusionAd
import guru.ads.fusion.engine.LoadAdRequestError
import guru.ads.fusion.engine.ShowAdRequestError
import guru.ads.fusion.utils.state.IState

/**
 * Strategy 0: one ad of one platform. The ad's callbacks come in as messages, so every change of
 * state happens on the engine's looper.
 */
class DefaultFullscreenNativeAdEngine(
    context: Context,
    engineId: Int,
    private val fullscreenNativeAd: GuruFullscreenNativeAd
) : FullscreenNativeAdEngine(context, engineId, "Default") {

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
        const val EVENT_REVENUE_PAID = 107
    }

    init {
        fullscreenNativeAd.listener = object : FusionAdListener {
            override fun onAdLoaded(ad: FusionAd) = sendMessage(EVENT_ON_LOADED, EventParams(ad, id))
            override fun onAdLoadFailed(loadFailedInfo: LoadFailedInfo) =
                sendMessage(EVENT_ON_LOAD_FAILED, EventParams(null, id, loadFailedInfo))
            override fun onAdDisplayed(ad: FusionAd) = sendMessage(EVENT_ON_DISPLAYED, EventParams(ad, id))
            override fun onAdDisplayFailed(ad: FusionAd, error: FusionError?) =
                sendMessage(EVENT_ON_DISPLAY_FAILED, EventParams(ad, id, displayFailedInfo = error))
            override fun onAdClicked(ad: FusionAd) = sendMessage(EVENT_ON_CLICK, EventParams(ad, id))
            override fun onAdHidden(ad: FusionAd) = sendMessage(EVENT_ON_HIDDEN, EventParams(ad, id))
            override fun onAdRevenuePaid(ad: FusionAd) = sendMessage(EVENT_REVENUE_PAID, EventParams(ad, id))
        }
    }

    private fun loadFailedInfo(message: String) = LoadFailedInfo(
        id, fullscreenNativeAd.adPlatform, adType, fullscreenNativeAd.adUnitId, LoadAdRequestError(message = message)
    )

    inner class IdleImpl : Idle() {
        override fun processMessage(msg: Message?): Boolean {
            if (msg?.what == ACTION_LOAD) {
                transitionTo(loadingState)
                return true
            }
            return handleOther(msg) || super.processMessage(msg)
        }
    }

    inner class LoadingImpl : Loading() {
        override fun enter(fromState: IState?, params: Any?) {
            super.enter(fromState, params)
            // A load that fails at once may or may not have reported it; only the first failure
            // reaches the listener, since Idle ignores the other.
            if (!fullscreenNativeAd.load()) {
                sendMessage(EVENT_ON_LOAD_FAILED, EventParams(null, id, loadFailedInfo("load returns false")))
            }
        }

        override fun processMessage(msg: Message?): Boolean {
            when (msg?.what) {
                ACTION_LOAD -> {
                    logWarn("Already loading! Ignore load request")
                    return true
                }

                EVENT_ON_LOADED -> {
                    transitionTo(loadedState, msg.obj)
                    return true
                }

                EVENT_ON_LOAD_FAILED -> {
                    adLoadFailed(
                        (msg.obj as? EventParams)?.loadFailedInfo ?: loadFailedInfo("load failed")
                    )
                    transitionTo(idleState)
                    return true
                }
            }
            return handleOther(msg) || super.processMessage(msg)
        }
    }

    inner class LoadedImpl : Loaded() {
        override fun enter(fromState: IState?, params: Any?) {
            super.enter(fromState, params)
            val ad = (params as? EventParams)?.ad
            if (ad != null) {
                adLoaded(ad)
            } else {
                logWarn("Loaded state enter with invalid params")
                transitionTo(idleState)
            }
        }

        override fun processMessage(msg: Message?): Boolean {
            if (msg?.what == ACTION_SHOW) {
                val showParams = msg.obj as? ShowActionParams<*>
                val activity = showParams?.obtainValidActivity()
                if (showParams == null || activity == null) {
                    adDisplayFailed(InvalidFusionAd.FullscreenNative(id), ActivityNotAvailableError())
                } else if (fullscreenNativeAd.show(activity, showParams.request as? FullscreenNativeShowRequest)) {
                    transitionTo(showingState)
                } else {
                    adDisplayFailed(
                        InvalidFusionAd.FullscreenNative(id),
                        ShowAdRequestError(message = "Show Ad returns false")
                    )
                    transitionTo(idleState)
                }
                return true
            }
            return handleOther(msg) || super.processMessage(msg)
        }
    }

    inner class ShowingImpl : Showing() {
        override fun processMessage(msg: Message?): Boolean {
            val params = msg?.obj as? EventParams
            val ad = params?.ad
            when (msg?.what) {
                EVENT_ON_DISPLAYED -> ad?.let { adDisplayed(it) }
                EVENT_ON_CLICK -> ad?.let { adClicked(it) }
                EVENT_ON_HIDDEN -> {
                    ad?.let { adHidden(it) }
                    transitionTo(idleState)
                }

                EVENT_ON_DISPLAY_FAILED -> {
                    ad?.let { adDisplayFailed(it, params.displayFailedInfo) }
                    transitionTo(idleState)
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
            EVENT_REVENUE_PAID -> (msg.obj as? EventParams)?.ad?.let { adRevenuePaid(it) }
            ACTION_DESTROY -> {
                fullscreenNativeAd.destroy()
                transitionTo(idleState)
            }

            ACTION_LOAD -> adLoadFailed(
                loadFailedInfo("unhandled ACTION_LOAD, current state is ${effectiveState?.name}")
            )

            ACTION_SHOW -> adDisplayFailed(InvalidFusionAd.FullscreenNative(id), ShowAdRequestError())
            else -> return false
        }
        return true
    }

    override val idleState: Idle = IdleImpl()
    override val loadingState: Loading = LoadingImpl()
    override val loadedState: Loaded = LoadedImpl()
    override val showingState: Showing = ShowingImpl()

    override val supportedAdPlatforms: Set<AdPlatform>
        get() = setOf(fullscreenNativeAd.adPlatform)

    override fun requestLoad() {
        sendMessage(ACTION_LOAD)
    }

    override fun requestShow(showActionParams: ShowActionParams<FullscreenNativeShowRequest>) {
        sendMessage(ACTION_SHOW, showActionParams)
    }

    override fun requestDestroy() {
        sendMessage(ACTION_DESTROY)
    }
}
