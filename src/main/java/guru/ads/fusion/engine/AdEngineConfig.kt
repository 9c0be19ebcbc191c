/*
 * Gson-mapped engine settings: a strategy number, an optional unit id and a free-form config map.
 */
package guru.ads.fusion.engine

import androidx.annotation.Keep
import java.io.Serializable
import com.google.gson.annotations.SerializedName

@Keep
data class AdEngineConfig(
    @SerializedName("strategy")
    val strategy: Int,
    @SerializedName("fa_unit_id")
    private val faUnitIdValue: String? = null,
    @SerializedName("config")
    val config: Map<String, Any> = emptyMap()
) : Serializable {
    /**
     * A missing or null fa_unit_id in the JSON reads as "default" here.
     */
    val faUnitId: String get() = faUnitIdValue ?: "default"
}
