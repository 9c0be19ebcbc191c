package guru.core.analytics.data.local

import kotlin.reflect.KProperty

/**
 * A preference field that can be cleared: clear removes the stored value, clearCache forgets the
 * value remembered in memory.
 */
internal interface Clearable {
    fun clear(thisRef: PreferenceHolder, property: KProperty<*>)

    fun clearCache()
}
