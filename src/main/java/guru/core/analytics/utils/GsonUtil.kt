/*
 * Holds one shared Gson instance for the analytics code.
 */
package guru.core.analytics.utils

import com.google.gson.Gson

internal object GsonUtil {
    val gson: Gson = Gson()
}
