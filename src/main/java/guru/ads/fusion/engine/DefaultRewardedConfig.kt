/*
 * Holds a rewarded ad's platform, ad unit id and optional Amazon slot id.
 */
package guru.ads.fusion.engine

import androidx.annotation.Keep
import java.io.Serializable
import com.google.gson.annotations.SerializedName

/**
 * Not a data class, so equals compares identity rather than field values.
 */
@Keep
class DefaultRewardedConfig(
    @SerializedName("ad_platform")
    val adPlatform: String,
    @SerializedName("ad_unit_id")
    val adUnitId: String,
    @SerializedName("ad_amz_slot_id")
    val adAmazonSlotId: String?
) : Serializable, StrategyConfig
