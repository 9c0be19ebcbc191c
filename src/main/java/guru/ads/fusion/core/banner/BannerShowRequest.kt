package guru.ads.fusion.core.banner

import guru.ads.fusion.engine.BannerPosition

/**
 * Compared by value: a request with another position or offset re-attaches the banner.
 */
data class BannerShowRequest(
    val placement: String? = null,
    val position: BannerPosition = BannerPosition.bottom,
    val offset: Float = 0f
)
