package guru.ads.fusion.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import guru.ads.fusion.engine.AdPlatform

/**
 * The SDK's Gson: AdPlatform reads through its own adapter, and a set of platforms through
 * AdPlatformSetDeserializer, which drops unknown names.
 */
internal object GsonUtil {
    val gson: Gson = GsonBuilder()
        .registerTypeAdapter(
            TypeToken.getParameterized(Set::class.java, AdPlatform::class.java).type,
            AdPlatformSetDeserializer()
        )
        .create()
}
