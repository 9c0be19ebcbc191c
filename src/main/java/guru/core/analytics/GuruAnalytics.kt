package guru.core.analytics

import android.content.Context
import guru.core.analytics.data.db.model.EventStatistic
import guru.core.analytics.impl.EventEngine
import guru.core.analytics.impl.GuruAnalyticsImpl

/**
 * The SDK's start: the game initializes it once, on the main thread, then logs events; stored
 * events are uploaded to the server that PreferencesManager.uploadEventBaseUrl names.
 */
abstract class GuruAnalytics {

    abstract fun initialize(
        context: Context,
        debug: Boolean = false,
        batchLimit: Int = EventEngine.DEFAULT_BATCH_LIMIT,
        uploadPeriodInSeconds: Long = EventEngine.DEFAULT_UPLOAD_PERIOD_IN_SECONDS,
        eventExpiredInDays: Int = EventEngine.DEFAULT_EVENT_EXPIRED_IN_DAYS,
        sessionInitialDelaySeconds: Long? = null
    )

    abstract fun isDebug(): Boolean

    /** Stores the event for upload and counts it. */
    abstract fun logEvent(eventName: String, params: Map<String, Any>? = null)

    /** Uploads stored events now; false when the engine has not started its uploads yet. */
    abstract fun forceUpload(scene: String): Boolean

    abstract fun getEventsStatics(): EventStatistic

    abstract fun setEnableUpload(enableUpload: Boolean)

    companion object {
        val INSTANCE: GuruAnalytics by lazy { GuruAnalyticsImpl() }
    }
}
