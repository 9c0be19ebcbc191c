package guru.ads.fusion.engine

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AdUnitSpec(
    @SerializedName("ad_unit_id")
    val adUnitId: String,
    @SerializedName("ad_amz_slot_id")
    val adAmazonSlotId: String?,
    @SerializedName("floor_ecpm")
    val floorEcpm: Double = 0.0
) {
    // Floor price per single impression (eCPM is per thousand)
    val floor: Double get() = floorEcpm / 1000
}
