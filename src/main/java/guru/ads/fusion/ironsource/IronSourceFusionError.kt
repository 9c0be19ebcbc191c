/*
 * Adapts a LevelPlay error to FusionError, reading the code and message from it on each access.
 * The waterfall name, info and cause are always null.
 */
package guru.ads.fusion.ironsource

import com.unity3d.mediation.LevelPlayAdError

import guru.ads.fusion.core.FusionError

/**
 * A LevelPlay load or show error.
 */
internal class IronSourceFusionError(private val error: LevelPlayAdError) : FusionError {
    override val waterfallName: String? = null
    override val errorCode: Int
        get() = error.errorCode
    override val message: String
        get() = error.errorMessage
    override val info: String? = null
    override val cause: Throwable? = null
}
