/*
 * Holds the rewarded strategy settings read from JSON: the aggregator configs and an optional show
 * timeout in seconds.
 */
package guru.ads.fusion.engine

import androidx.annotation.Keep

import java.io.Serializable

import com.google.gson.annotations.SerializedName

/**
 * Kept from code shrinking so Gson can fill these fields by reflection.
 */
@Keep
data class MabRewardedConfig(
    @SerializedName("aggregator_configs")
    val aggregatorConfigs: List<AggregatorConfig>,
    @SerializedName("show_timeout_second")
    val showTimeoutInSecond: Double?
) : Serializable, StrategyConfig
