/*
 * One segment from JSON: an integer key "k" with integer values "v", which are empty by default.
 */
package guru.ads.fusion.core

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class SegmentWrapper(
    @SerializedName("k")
    val key: Int,
    @SerializedName("v")
    val values: List<Int> = emptyList()
) : Serializable
