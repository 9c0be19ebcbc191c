/*
 * Maps a Kotlin class to the matching SharedPreferences getter or Editor putter for five types:
 * String, Int, Long, Float and Boolean. Any other class throws IllegalArgumentException.
 */
package guru.core.analytics.data.local

import android.content.SharedPreferences
import kotlin.reflect.KClass

/**
 * Reads the value stored under key as clazz, or default when none is stored.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Any> SharedPreferences.getFromPreference(clazz: KClass<T>, default: T?, key: String): T? {
    // The match is on the KClass passed in, so clazz must be one of the five classes listed,
    // whatever default is given.
    return when (clazz) {
        String::class -> getString(key, default as String?)
        // A null default falls back to 0, so a missing key yields 0 rather than null. Only the
        // String branch can return null; the Long, Float and Boolean branches below fall back the
        // same way to 0L, 0f and false.
        Int::class -> getInt(key, default as Int? ?: 0)
        Long::class -> getLong(key, default as Long? ?: 0L)
        Float::class -> getFloat(key, default as Float? ?: 0f)
        Boolean::class -> getBoolean(key, default as Boolean? ?: false)
        else -> throw IllegalArgumentException("Unsupported preference type: $clazz")
    } as T?
}

/**
 * Puts value under key with the editor method for clazz.
 */
fun <T : Any> SharedPreferences.Editor.putValue(clazz: KClass<T>, value: T, key: String): SharedPreferences.Editor {
    // Returns the editor so calls can be chained. Nothing is stored until the caller applies or
    // commits it.
    return when (clazz) {
        String::class -> putString(key, value as String)
        Int::class -> putInt(key, value as Int)
        Long::class -> putLong(key, value as Long)
        Float::class -> putFloat(key, value as Float)
        Boolean::class -> putBoolean(key, value as Boolean)
        else -> throw IllegalArgumentException("Unsupported preference type: $clazz")
    }
}
