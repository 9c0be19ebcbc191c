/*
 * Base class for one private SharedPreferences file named by name, fronted by a process-wide
 * LruCache and a one-thread scheduler for writes. Subclasses declare properties through bind,
 * which returns a PreferenceFieldDelegate; the get and set operators give the same cache-then-file
 * access by raw key. CACHE is keyed only by key, so holders with different names share entries for
 * equal keys.
 */
package guru.core.analytics.data.local

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import android.util.LruCache

import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KClass

import timber.log.Timber

abstract class PreferenceHolder(val context: Context, val name: String) {

    companion object {
        @Suppress("SpellCheckingInspection")
        @JvmStatic
        val CACHE: LruCache<String, Any> = PreferenceCache
        /**
         * Core size 0, max size 1 and an unbounded queue give at most one worker thread, so writes
         * run in submission order; an idle worker exits after 60 seconds.
         */
        @JvmStatic
        val EXECUTOR = ThreadPoolExecutor(0, 1,
                60L, TimeUnit.SECONDS,
                LinkedBlockingQueue<Runnable>())
        @JvmStatic
        val SCHEDULER: Scheduler = Schedulers.from(EXECUTOR)
    }

    val preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    val sharedPreferences: Single<SharedPreferences>
        get() = Single.just(preferences)

    val sharedPreferencesDirectly: SharedPreferences
        get() = preferences

    inline operator fun <reified T : Any> get(key: String, valueDef: T? = null): T? {
        val value = CACHE[key]
        return try {
            // Reified T supplies the runtime class: an Int cached under key but read as String
            // fails this check and goes to the file instead.
            if (T::class.isInstance(value))
                value as T
            else
                preferences.getFromPreference(T::class, valueDef, key)
        } catch (exception: Throwable) {
            valueDef
        }
    }

    inline operator fun <reified T : Any> set(key: String, value: T?) {
        // Inline bodies compile into their callers, so CACHE, SCHEDULER and removeValue must stay
        // public.
        if (value != null) CACHE.put(key, value) else CACHE.remove(key)
        val clazz = T::class
        sharedPreferences.observeOn(SCHEDULER).subscribe(
                {
                    if (value == null)
                        removeValue(key)
                    else {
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

    fun removeValue(key: String) {
        CACHE.remove(key)
        sharedPreferences.observeOn(SCHEDULER).subscribe(
                { it.edit().remove(key).commit() },
                { Timber.e(it, "removeValue error!") }
        )
    }

    /**
     * defaultValue is captured once, so every read that falls back returns the same object.
     */
    protected inline fun <reified T : Any> bind(key: String, defaultValue: T?): ReadWriteProperty<PreferenceHolder, T?> = bind(T::class, key) { defaultValue }

    protected inline fun <reified T : Any> bind(key: String, noinline default: () -> T?): ReadWriteProperty<PreferenceHolder, T?> {
        return bind(T::class, key, default)
    }

    /**
     * Each call makes a new delegate; delegates bound to the same key share its CACHE entry and
     * stored value.
     */
    protected fun <T : Any> bind(clazz: KClass<T>, key: String, default: () -> T?): ReadWriteProperty<PreferenceHolder, T?> {
        return PreferenceFieldDelegate(clazz, key, default)
    }
}
