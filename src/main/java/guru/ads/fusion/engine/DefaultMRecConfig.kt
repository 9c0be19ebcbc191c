/*
 * Holds an MRec ad's platform, ad unit id and optional Amazon slot id, mapped from JSON keys by
 * Gson.
 */
package guru.ads.fusion.engine

import androidx.annotation.Keep
import java.io.Serializable
import com.google.gson.annotations.SerializedName

@Keep
data class DefaultMRecConfig(
    @SerializedName("ad_platform")
    val adPlatform: String,
    @SerializedName("ad_unit_id")
    val adUnitId: String,
    @SerializedName("ad_amz_slot_id")
    val adAmazonSlotId: String?
) : Serializable, StrategyConfig
