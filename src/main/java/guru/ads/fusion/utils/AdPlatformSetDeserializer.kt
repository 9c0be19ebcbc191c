/*
 * Turns a JSON array of platform names into a set of AdPlatform values. Names that fromName
 * rejects with IllegalArgumentException are dropped instead of failing the whole parse, and
 * repeated names collapse into one entry.
 */
package guru.ads.fusion.utils

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import guru.ads.fusion.engine.AdPlatform
import java.lang.reflect.Type

internal class AdPlatformSetDeserializer : JsonDeserializer<Set<AdPlatform>> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Set<AdPlatform> {
        // asJsonArray throws if the element is not an array, so only unknown names inside an array
        // are tolerated.
        return json.asJsonArray
            .mapNotNull {
                try {
                    AdPlatform.fromName(it.asString)
                } catch (e: IllegalArgumentException) {
                    null
                }
            }
            .toSet()
    }
}
