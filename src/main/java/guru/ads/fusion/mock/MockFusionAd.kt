/*
 * Describes a Mock ad to the shared FusionAd reporting. The engine id, type, ad unit and placement
 * come from the caller; every other field is a constant.
 */
package guru.ads.fusion.mock

import guru.ads.fusion.core.FusionAd
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdType

/**
 * A Mock platform ad: fixed network names and a fixed revenue of 0.001 per impression.
 */
@InternalFusionAdsApi
internal class MockFusionAd(
    engineId: Int,
    adType: AdType,
    override val adUnitId: String,
    override val placement: String?
) : FusionAd(engineId, adType, adUnitId) {
    override val adPlatform: AdPlatform = AdPlatform.Mock
    override val waterfallName: String? = "mock"
    override val networkName: String? = "Mock"
    override val networkPlacement: String? = null
    /**
     * Each impression reports the same value, so totals are 0.001 times the impression count, e.g.
     * 0.005 for five.
     */
    override val revenue: Double = 0.001
    override val creativeId: String? = null
    override val adReviewCreativeId: String? = null

    override fun toString(): String =
        "MockFusionAd(engineId=$engineId, format=$format, adUnitId=$adUnitId, placement=$placement, revenue=$revenue)"
}
