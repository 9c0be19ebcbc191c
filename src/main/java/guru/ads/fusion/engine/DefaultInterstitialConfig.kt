package guru.ads.fusion.engine

import androidx.annotation.Keep
import java.io.Serializable
import l7.c_2

@Keep
data class DefaultInterstitialConfig(
    @c_2("ad_platform")
    val adPlatform: String,
    @c_2("ad_unit_id")
    val adUnitId: String,
    @c_2("ad_amz_slot_id")
    val adAmazonSlotId: String?
) : Serializable, StrategyConfig
