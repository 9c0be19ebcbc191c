package guru.ads.fusion.engine.base.rewarded

import android.content.Context

import guru.ads.fusion.core.FusionAd
import guru.ads.fusion.core.rewarded.RewardedShowRequest
import guru.ads.fusion.engine.AdType
import guru.ads.fusion.engine.RelayAdEngine
import guru.ads.fusion.engine.base.interstitial.FullscreenAdEngine
import guru.ads.fusion.utils.SdkAnalyticsEvents

/**
 * The rewarded engine's states and show request; like FullscreenAdEngine, it starts in Idle once
 * the subclass is built. The state getters take any fullscreen state, so the Default engine can
 * use the states it shares with the other fullscreen engines.
 */
abstract class RewardedAdEngine protected constructor(
    applicationContext: Context,
    id: Int,
    strategyName: String
) : RelayAdEngine(applicationContext, id, AdType.rewarded, strategyName) {

    abstract fun getIdleState(): FullscreenAdEngine.Idle
    abstract fun getLoadingState(): FullscreenAdEngine.Loading
    abstract fun getLoadedState(): FullscreenAdEngine.Loaded
    abstract fun getShowingState(): FullscreenAdEngine.Showing

    init {
        handler.post { transitionTo(getIdleState()) }
    }

    abstract fun requestLoad()

    abstract fun requestShow(param: ShowActionParams)

    abstract fun requestDestroy()

    /** Every rewarded engine reports its loads and impressions to the SDK's analytics. */
    override fun adLoaded(ad: FusionAd) {
        super.adLoaded(ad)
        SdkAnalyticsEvents.radsLoaded(ad.adUnitId)
    }

    override fun adDisplayed(ad: FusionAd) {
        super.adDisplayed(ad)
        SdkAnalyticsEvents.radsImp(ad.adUnitId)
    }

    open class Idle : FullscreenAdEngine.Idle()

    open class Loading : FullscreenAdEngine.Loading()

    open class Loaded : FullscreenAdEngine.Loaded()

    open class Showing : FullscreenAdEngine.Showing()

    class ShowActionParams(request: RewardedShowRequest?) :
        FullscreenAdEngine.ShowActionParams<RewardedShowRequest>(request)
}
