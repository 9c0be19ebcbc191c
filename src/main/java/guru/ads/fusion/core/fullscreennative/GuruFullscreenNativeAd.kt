/*
 * Base of the platform fullscreen native ads; show takes the activity to present in. Events go out
 * through RelayAd, and errors are logged with a prefix of the platform and this object's hash
 * code.
 */
package guru.ads.fusion.core.fullscreennative

import android.app.Activity
import guru.ads.fusion.core.RelayAd
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdType
import guru.ads.fusion.utils.log.Logger

private const val TAG = "FullscreenNativeAd"

abstract class GuruFullscreenNativeAd(
    id: Int,
    val adUnitId: String,
    val adPlatform: AdPlatform
) : RelayAd(id) {

    val adType = AdType.fullscreenNative

    abstract fun load(): Boolean
    abstract fun show(activity: Activity, request: FullscreenNativeShowRequest?): Boolean
    abstract fun destroy(): Boolean

    protected fun logError(message: String, throwable: Throwable? = null) =
        Logger.e(TAG, "$name $message", throwable)

    protected val name: String
        get() = "[FSN-${adPlatform}@${hashCode()}]"
}
