package guru.ads.fusion.engine

import guru.ads.fusion.core.FusionError

/** A show request found no ad to show, or the ad's show returned false. */
class ShowAdRequestError(
    override val message: String = "show ad request failed",
    override val cause: Throwable? = null
) : FusionError {
    override val waterfallName: String? = null
    override val errorCode: Int = FusionError.ErrorCodes.UNKNOWN.code
    override val info: String? = null

    override fun toString(): String = "ShowAdRequestError(errorCode=$errorCode, message=$message)"
}
