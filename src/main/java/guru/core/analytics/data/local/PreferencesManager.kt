/*
 * Keeps the analytics library's persisted state in one preference store named guru_analytics: the
 * first-open flag, event counters, upload endpoint and DNS settings, identifiers, session data and
 * version. Most fields are delegates from bind, each tied to a key and a default supplier. The
 * foreground-duration total can also be read and written through direct SharedPreferences calls on
 * the same key. Callers get the shared instance from getInstance.
 */
package guru.core.analytics.data.local

import android.content.Context

class PreferencesManager private constructor(context: Context) :
    PreferenceHolder(context, NAME) {

    var isFirstOpen: Boolean? by bind(Boolean::class,"is_first_open") { true }
    var eventCountAll: Int? by bind(Int::class,"event_count_all") { 0 }
    var eventCountDeleted: Int? by bind(Int::class,"event_count_deleted") { 0 }
    var eventCountUploaded: Int? by bind(Int::class,"event_count_uploaded") { 0 }
    /**
     * Stored under update_event_base_url rather than a key matching the property name; changing
     * the string would orphan values already saved.
     */
    var uploadEventBaseUrl: String? by bind(String::class, "update_event_base_url") { "" }

    // Delegate-backed view of the key that getTotalDurationFgEvent() reads directly
    var totalDurationFgEvent: Long? by bind(Long::class, KEY_TOTAL_DURATION_FG_EVENT) { 0L }

    var hostAddressJson: String? by bind(String::class, "host_address") { "" }
    var uploadIpAddressList: String? by bind(String::class, "upload_ip_address") { "" }
    var useCompositeDns: Boolean? by bind(Boolean::class, "use_composite_dns") { false }
    var dnsMode: Int? by bind(Int::class, "dns_mode") { 0 }

    var firebaseId: String? by bind(String::class, "firebase_id") { "" }
    var userId: String? by bind(String::class,"user_id") { "" }
    var adjustId: String? by bind(String::class, "adjust_id") { "" }
    var appsflyerId: String? by bind(String::class, "appsflyer_id") { "" }

    var deviceId: String? by bind(String::class, "device_id") { "" }
    var adId: String? by bind(String::class, "ad_id") { "" }

    var sessionDate : String? by bind(String::class, "session_date") { "" }
    var sessionCount : Int? by bind(Int::class, "session_count") { 0 }
    var guruSdkVersion: String? by bind(String::class, "guru_sdk_version") { "" }


    private fun getLongDirectly(key: String, defaultVal: Long = 0L): Long {
        return sharedPreferencesDirectly.getLong(key, defaultVal)
    }

    /**
     * commit() writes synchronously, so the calling thread blocks until the value is persisted.
     */
    private fun setLongDirectly(key: String, value: Long) {
        sharedPreferencesDirectly.edit().putLong(key, value).commit()
    }

    /**
     * Any Throwable from the read yields 0L, including the ClassCastException getLong raises when
     * the key holds a non-Long value.
     */
    fun getTotalDurationFgEvent(): Long {
        return try {
            getLongDirectly(KEY_TOTAL_DURATION_FG_EVENT, 0L)
        } catch (t: Throwable) {
            0L
        }
    }

    fun setTotalDurationFgEvent(value: Long) {
        setLongDirectly(KEY_TOTAL_DURATION_FG_EVENT, value)
    }

    companion object {
        private const val NAME = "guru_analytics"

        const val KEY_TOTAL_DURATION_FG_EVENT = "total_duration_fg_event"

        @Volatile
        private var INSTANCE: PreferencesManager? = null

        fun getInstance(context: Context): PreferencesManager {
            return INSTANCE ?: synchronized(this) {
                // The second check inside the lock stops two racing threads from each building an
                // instance. Keeping applicationContext means the singleton never retains a
                // short-lived context such as an Activity.
                INSTANCE ?: PreferencesManager(context.applicationContext).also { instance ->
                    INSTANCE = instance
                }
            }
        }
    }
}
