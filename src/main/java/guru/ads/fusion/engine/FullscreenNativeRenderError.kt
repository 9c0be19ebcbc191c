package guru.ads.fusion.engine

import guru.ads.fusion.core.FusionError

/** The fullscreen native ad could not be rendered into its view. */
class FullscreenNativeRenderError(
    override val message: String = "fullscreen native render failed",
    override val cause: Throwable? = null
) : FusionError {
    override val waterfallName: String? = null
    override val errorCode: Int = FusionError.ErrorCodes.UNKNOWN.code
    override val info: String? = null

    override fun toString(): String = "FullscreenNativeRenderError(errorCode=$errorCode, message=$message)"
}
