package guru.ads.fusion.engine

import androidx.annotation.Keep
import l7.c_2

@Keep
data class AdUnitSpec(
    @c_2("ad_unit_id")
    val adUnitId: String,
    @c_2("ad_amz_slot_id")
    val adAmazonSlotId: String?,
    @c_2("floor_ecpm")
    val floorEcpm: Double = 0.0
) {
    // Floor price per single impression (eCPM is per thousand)
    val floor: Double get() = floorEcpm / 1000
}
