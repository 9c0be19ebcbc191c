package guru.ads.fusion.engine

import androidx.annotation.Keep
import java.io.Serializable
import l7.c_2

/**
 * Not a data class, so equals and hashCode compare identity, not fields.
 */
@Keep
class DefaultRewardedConfig(
    @c_2("ad_platform")
    val adPlatform: String,
    @c_2("ad_unit_id")
    val adUnitId: String,
    @c_2("ad_amz_slot_id")
    val adAmazonSlotId: String?
) : Serializable, StrategyConfig
