package guru.ads.fusion.max

import com.applovin.mediation.MaxError

import guru.ads.fusion.core.FusionError

/**
 * A MAX load or show error; the load failure info is given as the info.
 */
internal class MaxFusionError(private val maxError: MaxError) : FusionError {
    override val waterfallName: String?
        get() = maxError.waterfall?.name
    override val errorCode: Int
        get() = maxError.code
    override val message: String
        get() = maxError.message
    override val info: String?
        get() = maxError.adLoadFailureInfo
    override val cause: Throwable? = null
}
