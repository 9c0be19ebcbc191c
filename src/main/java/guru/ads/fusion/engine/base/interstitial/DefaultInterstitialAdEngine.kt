/*
 * Adapts one GuruInterstitialAd to the interstitial engine by giving its load, show and destroy to
 * a DefaultFullscreenAdStates, which owns the states and handles each request. The analytics for
 * loads and impressions come from InterstitialAdEngine.
 */
package guru.ads.fusion.engine.base.interstitial

import android.content.Context

import guru.ads.fusion.core.interstitial.GuruInterstitialAd
import guru.ads.fusion.core.interstitial.InterstitialShowRequest
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.InvalidFusionAd
import guru.ads.fusion.engine.base.DefaultFullscreenAdStates

/**
 * Strategy 0: one ad of one platform. The ad's callbacks come in as messages, so every change of
 * state happens on the engine's looper; the states are the ones shared in DefaultFullscreenAdStates.
 */
class DefaultInterstitialAdEngine(
    applicationContext: Context,
    id: Int,
    private val interstitialAd: GuruInterstitialAd
) : InterstitialAdEngine(applicationContext, id, "Default") {

    /**
     * This is declared before the state properties, which read it while the object is being built.
     * A show request of another type is cast to null by the show lambda.
     */
    private val states = DefaultFullscreenAdStates(
        this, interstitialAd, interstitialAd.adPlatform, interstitialAd.adUnitId,
        invalidAd = { InvalidFusionAd.Interstitial(it) },
        load = interstitialAd::load,
        show = { activity, request -> interstitialAd.show(activity, request as? InterstitialShowRequest) },
        destroy = interstitialAd::destroy
    )

    override val idleState: Idle = states.idle
    override val loadingState: Loading = states.loading
    override val loadedState: Loaded = states.loaded
    override val showingState: Showing = states.showing

    /**
     * Read on each access, so it follows the ad's adPlatform.
     */
    override val supportedAdPlatforms: Set<AdPlatform>
        get() = setOf(interstitialAd.adPlatform)

    override fun requestLoad() {
        states.requestLoad()
    }

    override fun requestShow(showActionParams: ShowActionParams<InterstitialShowRequest>) {
        states.requestShow(showActionParams)
    }

    override fun requestDestroy() {
        states.requestDestroy()
    }
}
