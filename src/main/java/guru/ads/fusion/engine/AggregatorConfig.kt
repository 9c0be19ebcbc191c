package guru.ads.fusion.engine

import androidx.annotation.Keep
import java.io.Serializable
import l7.c_2

/**
 * Durations are seconds held as Double, so fractions are allowed; selfRaiseRate and
 * loadTimeoutInSecond may be null.
 */
@Keep
data class AggregatorConfig(
    @c_2("aggregator_id")
    val aggregatorId: String,
    @c_2("ad_platform")
    val adPlatform: String,
    @c_2("raise_rate")
    val raiseRate: Double,
    @c_2("self_raise_rate")
    val selfRaiseRate: Double?,
    @c_2("cache_expire_second")
    val cacheExpireInSecond: Double,
    @c_2("priority")
    val priority: Int,
    @c_2("ad_unit_ids")
    val adUnitIds: List<AdUnitSpec>,
    @c_2("load_timeout_second")
    val loadTimeoutInSecond: Double?
) : Serializable, StrategyConfig
