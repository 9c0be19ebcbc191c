package guru.ads.fusion.engine.base.rewarded

import android.content.Context

import guru.ads.fusion.core.rewarded.GuruRewardedAd
import guru.ads.fusion.core.rewarded.RewardedShowRequest
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.InvalidFusionAd
import guru.ads.fusion.engine.base.DefaultFullscreenAdStates
import guru.ads.fusion.engine.base.interstitial.FullscreenAdEngine

/**
 * Strategy 0: one ad of one platform. The ad's callbacks come in as messages, so every change of
 * state happens on the engine's looper; the states are the ones shared in DefaultFullscreenAdStates,
 * which here also pass the user's reward on.
 */
class DefaultRewardedAdEngine(
    applicationContext: Context,
    id: Int,
    private val rewardedAd: GuruRewardedAd
) : RewardedAdEngine(applicationContext, id, "Default") {

    private val states = DefaultFullscreenAdStates(
        this, rewardedAd, rewardedAd.adPlatform, rewardedAd.adUnitId,
        invalidAd = { InvalidFusionAd.Rewarded(it) },
        load = rewardedAd::load,
        show = { activity, request -> rewardedAd.show(activity, request as? RewardedShowRequest) },
        destroy = rewardedAd::destroy,
        rewarded = true
    )

    override fun getIdleState(): FullscreenAdEngine.Idle = states.idle
    override fun getLoadingState(): FullscreenAdEngine.Loading = states.loading
    override fun getLoadedState(): FullscreenAdEngine.Loaded = states.loaded
    override fun getShowingState(): FullscreenAdEngine.Showing = states.showing

    override val supportedAdPlatforms: Set<AdPlatform>
        get() = setOf(rewardedAd.adPlatform)

    override fun requestLoad() {
        states.requestLoad()
    }

    override fun requestShow(param: ShowActionParams) {
        states.requestShow(param)
    }

    override fun requestDestroy() {
        states.requestDestroy()
    }
}
