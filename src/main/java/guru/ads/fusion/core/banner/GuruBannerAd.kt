/*
 * Base of the platform banner ads. An engine drives load, show, hide, destroy and orientation
 * updates, and each call returns whether the ad accepted it, while events go out through RelayAd.
 * Log lines get a prefix naming the platform and this object's hash code, so several banners can
 * be told apart.
 */
package guru.ads.fusion.core.banner

import guru.ads.fusion.core.RelayAd
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.utils.log.Logger

private const val TAG = "BannerAd"

/**
 * Banner ads are bound to the activity they were obtained with, so show takes no activity.
 */
abstract class GuruBannerAd(
    id: Int,
    val adUnitId: String,
    val adPlatform: AdPlatform
) : RelayAd(id) {

    abstract fun load(): Boolean
    abstract fun show(request: BannerShowRequest?): Boolean
    abstract fun hide(): Boolean
    abstract fun destroy(): Boolean
    abstract fun updateOrientation(orientation: Int): Boolean

    fun logDebug(message: String) = Logger.d(TAG, "$name $message")

    protected fun logError(message: String, throwable: Throwable? = null) =
        Logger.e(TAG, "$name $message", throwable)

    fun logInfo(message: String) = Logger.i(TAG, "$name $message")

    fun logWarn(message: String) = Logger.w(TAG, "$name $message")

    protected val name: String
        get() = "[BAN-${adPlatform}@${hashCode()}]"
}
