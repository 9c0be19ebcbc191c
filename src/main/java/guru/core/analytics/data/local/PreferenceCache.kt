package guru.core.analytics.data.local

import android.util.LruCache

/**
 * The in-memory cache shared by all preference fields, keyed by preference key.
 */
internal object PreferenceCache : LruCache<String, Any>(256)
