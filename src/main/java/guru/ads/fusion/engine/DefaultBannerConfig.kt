/*
 * Holds a banner's platform and ad unit id, read from JSON by Gson, plus an Amazon slot id that
 * may be null.
 */
package guru.ads.fusion.engine

import androidx.annotation.Keep
import java.io.Serializable
import com.google.gson.annotations.SerializedName

@Keep
data class DefaultBannerConfig(
    @SerializedName("ad_platform")
    val adPlatform: String,
    @SerializedName("ad_unit_id")
    val adUnitId: String,
    @SerializedName("ad_amz_slot_id")
    val adAmazonSlotId: String?
) : Serializable, StrategyConfig
