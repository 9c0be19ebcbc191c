/*
 * Base for one rewarded ad unit on a given platform: it passes the id to RelayAd, fixes the ad
 * type to rewarded, and leaves load, show and destroy to subclasses, each returning a Boolean
 * outcome.
 */
package guru.ads.fusion.core.rewarded

import android.app.Activity
import guru.ads.fusion.core.RelayAd
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdType
import guru.ads.fusion.utils.log.Logger

private const val TAG = "RewardedAd"

abstract class GuruRewardedAd(
    id: Int,
    val adUnitId: String,
    val adPlatform: AdPlatform
) : RelayAd(id) {

    val adType = AdType.rewarded

    abstract fun load(): Boolean
    abstract fun show(activity: Activity, request: RewardedShowRequest?): Boolean
    abstract fun destroy(): Boolean

    fun logDebug(message: String) = Logger.d(TAG, "$name $message")

    protected fun logError(message: String, throwable: Throwable? = null) =
        Logger.e(TAG, "$name $message", throwable)

    fun logInfo(message: String) = Logger.i(TAG, "$name $message")

    fun logWarn(message: String) = Logger.w(TAG, "$name $message")

    /**
     * Tags each log line per instance; for a MAX ad this reads "[RWD-MAX@", then hashCode(), then
     * "]".
     */
    protected val name: String
        get() = "[RWD-${adPlatform}@${hashCode()}]"

}
