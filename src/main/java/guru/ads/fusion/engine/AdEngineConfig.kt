package guru.ads.fusion.engine

import androidx.annotation.Keep
import java.io.Serializable
import l7.c_2

@Keep
data class AdEngineConfig(
    @c_2("strategy")
    val strategy: Int,
    @c_2("fa_unit_id")
    private val faUnitIdValue: String? = null,
    @c_2("config")
    val config: Map<String, Any> = emptyMap()
) : Serializable {
    /**
     * A missing or null fa_unit_id reads as "default", so this is never null.
     */
    val faUnitId: String get() = faUnitIdValue ?: "default"
}
