/*
 * Holds a fullscreen native ad's platform and ad unit id from JSON, with no Amazon slot field.
 */
package guru.ads.fusion.engine

import androidx.annotation.Keep
import java.io.Serializable
import com.google.gson.annotations.SerializedName

@Keep
data class DefaultFullscreenNativeConfig(
    @SerializedName("ad_platform")
    val adPlatform: String,
    @SerializedName("ad_unit_id")
    val adUnitId: String
) : Serializable, StrategyConfig
