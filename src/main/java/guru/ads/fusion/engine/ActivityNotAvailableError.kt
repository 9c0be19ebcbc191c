/*
 * A FusionError with the UNKNOWN code and no waterfall or info. The Default fullscreen states
 * report it when a show request has no valid activity.
 */
package guru.ads.fusion.engine

import guru.ads.fusion.core.FusionError

/** A show was requested without a live activity. */
class ActivityNotAvailableError(
    override val message: String = "activity not available",
    override val cause: Throwable? = null
) : FusionError {
    override val waterfallName: String? = null
    override val errorCode: Int = FusionError.ErrorCodes.UNKNOWN.code
    override val info: String? = null

    override fun toString(): String = "ActivityNotAvailableError(errorCode=$errorCode, message=$message)"
}
