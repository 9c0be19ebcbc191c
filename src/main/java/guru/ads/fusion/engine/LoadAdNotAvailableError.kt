/*
 * Carries the same UNKNOWN code, null waterfall name and null info as the other request errors;
 * only its message and class set it apart.
 */
package guru.ads.fusion.engine

import guru.ads.fusion.core.FusionError

/** No ad source is left to request. */
class LoadAdNotAvailableError(
    override val message: String = "no ad source available",
    override val cause: Throwable? = null
) : FusionError {
    override val waterfallName: String? = null
    override val errorCode: Int = FusionError.ErrorCodes.UNKNOWN.code
    override val info: String? = null

    override fun toString(): String = "LoadAdNotAvailableError(errorCode=$errorCode, message=$message)"
}
