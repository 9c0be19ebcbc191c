/*
 * Adapts one GuruFullscreenNativeAd to the fullscreen engine. Its load, show and destroy are
 * handed to a DefaultFullscreenAdStates, which owns the four states and handles every request.
 * This class only forwards requests, and it takes the platform and unit id from the ad itself.
 */
package guru.ads.fusion.engine.base.fullscreennative

import android.content.Context

import guru.ads.fusion.core.fullscreennative.GuruFullscreenNativeAd
import guru.ads.fusion.core.fullscreennative.FullscreenNativeShowRequest
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.InvalidFusionAd
import guru.ads.fusion.engine.base.DefaultFullscreenAdStates

/**
 * Strategy 0: one ad of one platform. The ad's callbacks come in as messages, so every change of
 * state happens on the engine's looper; the states are the ones shared in DefaultFullscreenAdStates.
 */
class DefaultFullscreenNativeAdEngine(
    context: Context,
    engineId: Int,
    private val fullscreenNativeAd: GuruFullscreenNativeAd
) : FullscreenNativeAdEngine(context, engineId, "Default") {

    /**
     * This is declared before the state properties below, which read it while the object is being
     * built. Moved after them, it would still be null when they read it. The show lambda casts
     * with as?, so a request of another type reaches the ad as null.
     */
    private val states = DefaultFullscreenAdStates(
        this, fullscreenNativeAd, fullscreenNativeAd.adPlatform, fullscreenNativeAd.adUnitId,
        invalidAd = { InvalidFusionAd.FullscreenNative(it) },
        load = fullscreenNativeAd::load,
        show = { activity, request ->
            fullscreenNativeAd.show(activity, request as? FullscreenNativeShowRequest)
        },
        destroy = fullscreenNativeAd::destroy
    )

    override val idleState: Idle = states.idle
    override val loadingState: Loading = states.loading
    override val loadedState: Loaded = states.loaded
    override val showingState: Showing = states.showing

    /**
     * Read on each access, so it follows the ad's adPlatform.
     */
    override val supportedAdPlatforms: Set<AdPlatform>
        get() = setOf(fullscreenNativeAd.adPlatform)

    override fun requestLoad() {
        states.requestLoad()
    }

    override fun requestShow(showActionParams: ShowActionParams<FullscreenNativeShowRequest>) {
        states.requestShow(showActionParams)
    }

    override fun requestDestroy() {
        states.requestDestroy()
    }
}
