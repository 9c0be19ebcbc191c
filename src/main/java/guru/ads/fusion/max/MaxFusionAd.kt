/*
 * Adapts a MaxAd to FusionAd, reading each value from the wrapped ad on every access rather than
 * storing a copy. Only the platform is fixed. The MaxAd is also passed to the FusionAd
 * constructor.
 */
package guru.ads.fusion.max

import com.applovin.mediation.MaxAd

import guru.ads.fusion.core.FusionAd
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdType

/**
 * A MAX ad, its values read from the MaxAd it wraps.
 */
class MaxFusionAd(
    id: Int,
    adType: AdType,
    private val maxAd: MaxAd
) : FusionAd(id, adType, maxAd) {

    override val adPlatform: AdPlatform = AdPlatform.MAX
    /**
     * A MaxAd without a waterfall gives a null name.
     */
    override val waterfallName: String?
        get() = maxAd.waterfall?.name
    override val networkName: String?
        get() = maxAd.networkName
    override val adUnitId: String?
        get() = maxAd.adUnitId
    override val placement: String?
        get() = maxAd.placement
    override val networkPlacement: String?
        get() = maxAd.networkPlacement
    override val revenue: Double
        get() = maxAd.revenue
    override val creativeId: String?
        get() = maxAd.creativeId
    override val adReviewCreativeId: String?
        get() = maxAd.adReviewCreativeId
}
