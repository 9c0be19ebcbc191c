/*
 * Checks that PreferencesManager properties write through to SharedPreferences and read back
 * correctly. PreferenceHolder holds a cache and an executor for the writes. The test therefore
 * waits on that executor before reading storage, and empties the cache so the getters read what
 * was stored.
 */
package guru.core.analytics.data.local

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PreferencesManagerTest {
    private val preferences = PreferencesManager.getInstance(RuntimeEnvironment.getApplication())
    private val stored = preferences.sharedPreferencesDirectly

    /**
     * Submits an empty task to the write executor and blocks until it has run; the checks after
     * each call rely on earlier writes being finished by then.
     */
    private fun written() = PreferenceHolder.EXECUTOR.submit {}.get()

    @Test
    fun valuesPersistInTheSharedPreferencesAndNullRemovesThem() {
        assertEquals(true, preferences.isFirstOpen)
        preferences.isFirstOpen = false
        preferences.eventCountAll = 7
        preferences.uploadEventBaseUrl = "http://localhost/"
        preferences.setTotalDurationFgEvent(1500L)
        written()
        // Emptying the cache makes the getters below read the persisted values.
        PreferenceHolder.CACHE.evictAll()

        assertEquals(false, stored.getBoolean("is_first_open", true))
        assertEquals(7, stored.getInt("event_count_all", 0))
        assertEquals(false, preferences.isFirstOpen)
        assertEquals(7, preferences.eventCountAll)
        assertEquals("http://localhost/", preferences.uploadEventBaseUrl)
        assertEquals(1500L, preferences.totalDurationFgEvent)

        preferences.uploadEventBaseUrl = null
        written()
        written()
        assertFalse(stored.contains("update_event_base_url"))
        // Once the key is removed, the property reads as an empty string, not null.
        assertEquals("", preferences.uploadEventBaseUrl)
    }

    @Test
    fun aValueOfAnotherTypeReadsAsTheDefault() {
        // A string is stored under a key the manager reads as an int; the getter returns the
        // default, 0, instead of throwing.
        stored.edit().putString("event_count_deleted", "three").commit()
        PreferenceHolder.CACHE.evictAll()
        assertEquals(0, preferences.eventCountDeleted)
    }
}
