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
         * @param totalImpressionsRevenue revenue to compare with
         * @return adjusted aggregator ad revenue.
         */
        fun adjustRevenue(ad: FusionAd, totalImpressionsRevenue: Double) = when (ad.adPlatform) {
            // MAX revenue is used as reported. Every other platform counts as at least
            // totalImpressionsRevenue.
            AdPlatform.MAX -> ad.revenue
            AdPlatform.IronSource -> max(ad.revenue, totalImpressionsRevenue)
            AdPlatform.AdMob -> max(ad.revenue, totalImpressionsRevenue)
            else -> max(ad.revenue, totalImpressionsRevenue)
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
