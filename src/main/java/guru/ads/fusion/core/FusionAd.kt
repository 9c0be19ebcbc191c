package guru.ads.fusion.core

import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdType

/**
 * Base class for a loaded ad that wraps the mediator's original ad object.
 * */
abstract class FusionAd(
    val engineId: Int,
    val adType: AdType,
    protected val originAd: Any
) {
    /**
     * Each subclass fills these from originAd. format is not stored; it always comes from
     * adType.label.
     */
    abstract val adPlatform: AdPlatform
    abstract val waterfallName: String?
    abstract val networkName: String?
    abstract val adUnitId: String?
    abstract val placement: String?
    abstract val networkPlacement: String?
    abstract val revenue: Double
    abstract val creativeId: String?
    abstract val adReviewCreativeId: String?
    val format: String
        get() = adType.label
}
