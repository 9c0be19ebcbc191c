package guru.ads.fusion.engine

import androidx.annotation.Keep
import java.io.Serializable
import l7.c_2

/**
 * Data class: equal field values mean equal configs and hash codes.
 */
@Keep
data class DefaultMRecConfig(
    @c_2("ad_platform")
    val adPlatform: String,
    @c_2("ad_unit_id")
    val adUnitId: String,
    @c_2("ad_amz_slot_id")
    val adAmazonSlotId: String?
) : Serializable, StrategyConfig
