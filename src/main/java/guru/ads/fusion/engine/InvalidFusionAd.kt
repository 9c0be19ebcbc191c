/*
 * Placeholder ad for the three fullscreen formats, used when a show fails with no loaded ad to
 * name. The platform is Invalid, revenue is 0.0 and every name or id is null, so listeners can
 * tell it from a real ad.
 */
package guru.ads.fusion.engine

import guru.ads.fusion.core.FusionAd

/**
 * Stands for the ad in a display-failed report when an engine has no loaded ad to name.
 */
sealed class InvalidFusionAd(engineId: Int, adType: AdType) : FusionAd(engineId, adType, Any()) {
    override val adPlatform: AdPlatform = AdPlatform.Invalid
    override val waterfallName: String? = null
    override val networkName: String? = null
    override val adUnitId: String? = null
    override val placement: String? = null
    override val networkPlacement: String? = null
    override val revenue: Double = 0.0
    override val creativeId: String? = null
    override val adReviewCreativeId: String? = null

    class Interstitial(engineId: Int) : InvalidFusionAd(engineId, AdType.interstitial)

    class Rewarded(engineId: Int) : InvalidFusionAd(engineId, AdType.rewarded)

    class FullscreenNative(engineId: Int) : InvalidFusionAd(engineId, AdType.fullscreenNative)
}
