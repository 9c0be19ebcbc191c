package guru.ads.fusion.engine

import androidx.annotation.Keep
import java.io.Serializable
import l7.c_2

/**
 * Unlike the other defaults, this has no Amazon slot id field.
 */
@Keep
data class DefaultFullscreenNativeConfig(
    @c_2("ad_platform")
    val adPlatform: String,
    @c_2("ad_unit_id")
    val adUnitId: String
) : Serializable, StrategyConfig
