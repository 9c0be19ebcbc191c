package guru.core.analytics.utils

internal object DateTimeUtils {
    /**
     * The time stamp given to events, in milliseconds since the epoch.
     */
    fun eventAt(): Long = System.currentTimeMillis()
}
