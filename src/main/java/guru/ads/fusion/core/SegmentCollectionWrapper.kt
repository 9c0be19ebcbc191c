/*
 * Gson wrapper for the profile's segment list, read from the key "segments".
 */
package guru.ads.fusion.core

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class SegmentCollectionWrapper(
    @SerializedName("segments")
    val segments: List<SegmentWrapper>,
) : Serializable
