/*
 * Base for ad engines that run as a state machine named "adType-strategyName-id" on the
 * application's main looper. Subclasses move through states with smTransitionTo and report results
 * through the ad* methods. Each ad* method posts the matching FusionAdListener call to the
 * machine's handler instead of calling it inline. The log helpers tag every message with the
 * machine's name.
 */
package guru.ads.fusion.engine

import android.content.Context

import guru.ads.fusion.core.FusionAd
import guru.ads.fusion.core.FusionAdListener
import guru.ads.fusion.core.FusionError
import guru.ads.fusion.core.FusionReward
import guru.ads.fusion.core.LoadFailedInfo
import guru.ads.fusion.utils.log.Logger
import guru.ads.fusion.utils.state.IState
import guru.ads.fusion.utils.state.StateMachine

/**
 * StateMachine 的辅助层，提供日志方法，并把 listener 回调通过主线程对外分发。
 */
abstract class RelayAdEngine protected constructor(
    protected val applicationContext: Context,
    val id: Int,
    val adType: AdType,
    private val strategyName: String
) : StateMachine(
    "${adType.name}-$strategyName-$id",
    applicationContext.mainLooper
) {
    /**
     * Each subclass declares the ad platforms it can drive.
     */
    abstract val supportedAdPlatforms: Set<AdPlatform>

    /**
     * The listener is read only when a posted callback runs, so setting it to null before then
     * drops that event.
     */
    var listener: FusionAdListener? = null

    internal fun logInfo(message: String) {
        Logger.i(name, message)
    }

    internal fun logError(message: String) {
        Logger.e(name, message)
    }

    internal fun logDebug(message: String) {
        Logger.d(name, message)
    }

    internal fun logWarn(message: String) {
        Logger.w(name, message)
    }

    /**
     * With a non-null msg the two-argument transitionTo is used. Otherwise the one-argument form
     * is used, so null is never passed on as a message.
     */
    internal fun smTransitionTo(state: IState, msg: Any? = null) {
        msg?.let { transitionTo(state, it) } ?: transitionTo(state)
    }

    /**
     * This is open so subclasses can add work. Posting makes the listener run in a later handler
     * turn, after the caller returns.
     */
    internal open fun adLoaded(ad: FusionAd) {
        handler.post {
            listener?.onAdLoaded(ad)
        }
    }

    internal fun adLoadFailed(loadFailedInfo: LoadFailedInfo) {
        handler.post {
            listener?.onAdLoadFailed(loadFailedInfo)
        }
    }

    internal fun adDisplayFailed(ad: FusionAd, error: FusionError?) {
        handler.post {
            listener?.onAdDisplayFailed(ad, error)
        }
    }

    /**
     * This is open so subclasses can hook the displayed event before it is posted to the listener.
     */
    internal open fun adDisplayed(ad: FusionAd) {
        handler.post {
            listener?.onAdDisplayed(ad)
        }
    }

    internal fun adHidden(ad: FusionAd) {
        handler.post {
            listener?.onAdHidden(ad)
        }
    }

    internal fun adClicked(ad: FusionAd) {
        handler.post {
            listener?.onAdClicked(ad)
        }
    }

    internal fun adRevenuePaid(ad: FusionAd) {
        handler.post {
            listener?.onAdRevenuePaid(ad)
        }
    }

    internal fun adUserRewarded(ad: FusionAd, fusionReward: FusionReward?) {
        handler.post {
            listener?.onUserRewarded(ad, fusionReward)
        }
    }
}
