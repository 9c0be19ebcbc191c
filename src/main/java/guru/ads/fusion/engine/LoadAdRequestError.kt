package guru.ads.fusion.engine

import guru.ads.fusion.core.FusionError

/** A load request was refused or failed before the platform answered. */
class LoadAdRequestError(
    override val message: String = "load ad request failed",
    override val cause: Throwable? = null
) : FusionError {
    override val waterfallName: String? = null
    override val errorCode: Int = FusionError.ErrorCodes.UNKNOWN.code
    override val info: String? = null

    override fun toString(): String = "LoadAdRequestError(errorCode=$errorCode, message=$message)"
}
