/*
 * Binds one nullable value to a fixed SharedPreferences key behind PreferenceHolder's shared
 * CACHE. Reads try CACHE, then the file, then default(); writes update CACHE at once and persist
 * on SCHEDULER, where a null value removes the key.
 */
package guru.core.analytics.data.local

import android.content.SharedPreferences
import android.util.Log

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

import timber.log.Timber

internal class PreferenceFieldDelegate<T : Any>(private val clazz: KClass<T>, private val key: String, private val default: () -> T?) : ReadWriteProperty<PreferenceHolder, T?>, Clearable {

    /**
     * Last value returned by getValue or passed to setValue; clearCache resets only this copy, not
     * CACHE or the stored preference.
     */
    var field: T? = null

    override fun clear(thisRef: PreferenceHolder, property: KProperty<*>) {
        setValue(thisRef, property, null)
    }

    override fun clearCache() {
        field = null
    }

    override fun getValue(thisRef: PreferenceHolder, property: KProperty<*>) = readValue(thisRef, property).also { field = it }

    override fun setValue(thisRef: PreferenceHolder, property: KProperty<*>, value: T?) {
        field = value
        saveNewValue(thisRef, property, value)
    }

    /**
     * An absent key yields default() without reading storage; a present key is read with default()
     * passed along to getFromPreference.
     */
    private fun getValue(prefs: SharedPreferences, property: KProperty<*>) = Result(if (prefs.contains(key)) prefs.getFromPreference(clazz, default(), key) else default())

    // Cached value first, then the stored preference; any failure falls back to the default
    private fun readValue(thisRef: PreferenceHolder, property: KProperty<*>) = try {
        PreferenceHolder.CACHE[key].let {
            // isInstance is false for null and for a cached entry of another type, so both cases
            // fall through to the preferences file.
            if (clazz.isInstance(it)) it as T
            else getValue(thisRef.sharedPreferencesDirectly, property).value
        }
    } catch (exception: Throwable) {
        default()
    }

    fun removeValue(thisRef: PreferenceHolder) {
        PreferenceHolder.CACHE.remove(key)
        thisRef.sharedPreferences.observeOn(PreferenceHolder.SCHEDULER).subscribe(
                { it.edit().remove(key).commit() },
                { Timber.e(it, "removeValue error!") }
        )
    }

    private fun saveNewValue(thisRef: PreferenceHolder, property: KProperty<*>, value: T?) {
        // CACHE is updated before the asynchronous write, so a read right after setValue already
        // sees the new value.
        if (value != null) PreferenceHolder.CACHE.put(key, value) else PreferenceHolder.CACHE.remove(key)
        thisRef.sharedPreferences.observeOn(PreferenceHolder.SCHEDULER).subscribe(
                {
                    if (value == null) {
                        // removeValue schedules a second task on the same single-thread SCHEDULER,
                        // so its commit runs only after this task finishes.
                        removeValue(thisRef)
                    } else {
                        val edit = it.edit()
                        edit.putValue(clazz, value, key)
                        edit.apply()
                    }
                },
                {
                    it.printStackTrace()
                    Log.d("Preference", "====> kqm saveNewValue error!", it)
                }
        )
    }


    private inner class Result<T : Any>(val value: T?)
}
