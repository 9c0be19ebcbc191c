/*
 * Holds one aggregator entry read from JSON by Gson: platform, raise rates, cache and load times
 * in seconds, priority and ad unit specs.
 */
package guru.ads.fusion.engine

import androidx.annotation.Keep
import java.io.Serializable
import com.google.gson.annotations.SerializedName

/**
 * JSON keys come from SerializedName, so the Kotlin properties can be renamed without changing
 * parsing.
 */
@Keep
data class AggregatorConfig(
    @SerializedName("aggregator_id")
    val aggregatorId: String,
    @SerializedName("ad_platform")
    val adPlatform: String,
    @SerializedName("raise_rate")
    val raiseRate: Double,
    @SerializedName("self_raise_rate")
    val selfRaiseRate: Double?,
    @SerializedName("cache_expire_second")
    val cacheExpireInSecond: Double,
    @SerializedName("priority")
    val priority: Int,
    @SerializedName("ad_unit_ids")
    val adUnitIds: List<AdUnitSpec>,
    @SerializedName("load_timeout_second")
    val loadTimeoutInSecond: Double?
) : Serializable, StrategyConfig
