package guru.ads.fusion.engine.base.interstitial

import android.app.Activity
import android.content.Context

import guru.ads.fusion.FusionAdsSdk
import guru.ads.fusion.engine.AdType
import guru.ads.fusion.engine.RelayAdEngine
import guru.ads.fusion.utils.state.IState

/**
 * A fullscreen engine moves through Idle, Loading, Loaded and Showing. Each subclass supplies its
 * own states; the machine starts in Idle once the subclass is built.
 */
abstract class FullscreenAdEngine<R> protected constructor(
    applicationContext: Context,
    id: Int,
    adType: AdType,
    strategyName: String
) : RelayAdEngine(applicationContext, id, adType, strategyName) {

    abstract val idleState: Idle
    abstract val loadingState: Loading
    abstract val loadedState: Loaded
    abstract val showingState: Showing

    init {
        // The states belong to the subclass and exist only after this constructor returns.
        handler.post { transitionTo(idleState) }
    }

    abstract fun requestLoad()

    abstract fun requestShow(showActionParams: ShowActionParams<R>)

    abstract fun requestDestroy()

    open class State(override val name: String) : IState

    open class Idle : State("Idle")

    open class Loading : State("Loading")

    open class Loaded : State("Loaded")

    open class Showing : State("Showing")

    /**
     * A show request; the ad is shown on the activity attached to FusionAdsSdk.
     */
    open class ShowActionParams<R>(val request: R?) {
        /**
         * The attached activity, or null when there is none or it is finishing or destroyed.
         */
        fun obtainValidActivity(): Activity? =
            FusionAdsSdk.getAttachedActivity()?.takeUnless { it.isFinishing || it.isDestroyed }
    }
}
