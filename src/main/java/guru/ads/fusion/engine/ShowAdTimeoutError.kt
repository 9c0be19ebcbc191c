/*
 * The request errors carry UNKNOWN, but this one carries the TIMEOUT code, so listeners can branch
 * on errorCode alone.
 */
package guru.ads.fusion.engine

import guru.ads.fusion.core.FusionError

/** The ad was not displayed within the show timeout. */
class ShowAdTimeoutError(
    override val message: String = "show ad timeout",
    override val cause: Throwable? = null
) : FusionError {
    override val waterfallName: String? = null
    override val errorCode: Int = FusionError.ErrorCodes.TIMEOUT.code
    override val info: String? = null

    override fun toString(): String = "ShowAdTimeoutError(errorCode=$errorCode, message=$message)"
}
