package guru.ads.fusion.engine.mab.base

import guru.ads.fusion.core.FusionAd
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AggregatorConfig
import kotlin.math.max

interface MabBidder {
    companion object {
        /**
         * Adjusts the ad revenue depending on its platform.
         *
         * @param ad loaded ad
         * @param floor the ad unit's floor to compare with
         * @return adjusted aggregator ad revenue.
         */
        fun adjustRevenue(ad: FusionAd, floor: Double) = when (ad.adPlatform) {
            // MAX revenue is used as reported. Every other platform counts as at least the floor.
            AdPlatform.MAX -> ad.revenue
            AdPlatform.IronSource -> max(ad.revenue, floor)
            AdPlatform.AdMob -> max(ad.revenue, floor)
            else -> max(ad.revenue, floor)
        }
    }

    val id: Int
    val config: AggregatorConfig
    val aggregatorId: String
        get() = config.aggregatorId
    val revenue: Double
    fun destroy()
    fun load(reason: RequestReason?): Boolean
    fun isExpired(): Boolean?
    fun compareRevenue(other: MabBidder): Boolean {
        // Returns true when this bidder ranks below other, meaning it has lower revenue. At equal
        // revenue, the one with the higher priority value ranks lower.
        return if (revenue == other.revenue) {
            config.priority > other.config.priority
        } else revenue < other.revenue
    }
}
