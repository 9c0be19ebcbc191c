/*
 * Accumulates foreground time. start records an elapsedRealtime mark. stop adds the time since
 * that mark to a running total, saves the total and reports the span and the total through the
 * event handler. The saved total is loaded only once, on the first start or ensureInitialized
 * call.
 */
package guru.core.analytics.impl

import android.content.Context
import android.os.SystemClock
import guru.core.analytics.data.local.PreferencesManager
import guru.core.analytics.handler.AnalyticsCode
import guru.core.analytics.handler.EventHandler

/**
 * Adds up the time the app spends in the foreground, persisted in the preferences.
 */
internal class FgHelper(context: Context) {

    private val preferencesManager = PreferencesManager.getInstance(context)

    private var totalDuration = 0L

    /**
     * Null while not in the foreground. A second start keeps the first mark, and a stop with no
     * mark returns at once.
     */
    private var startedAt: Long? = null

    private var initialized = false

    fun ensureInitialized() {
        if (!initialized) {
            initialized = true
            totalDuration = preferencesManager.getTotalDurationFgEvent()
        }
    }

    fun start() {
        ensureInitialized()
        if (startedAt == null) startedAt = SystemClock.elapsedRealtime()
    }

    fun stop() {
        // elapsedRealtime is unaffected by wall-clock changes. For example, start at 10_000 and
        // stop at 13_500 adds 3_500 ms to the total.
        val duration = SystemClock.elapsedRealtime() - (startedAt ?: return)
        startedAt = null
        totalDuration += duration
        preferencesManager.setTotalDurationFgEvent(totalDuration)
        EventHandler.INSTANCE.notifyEventHandler(
            AnalyticsCode.EVENT_FG,
            mapOf("duration" to duration, "total" to totalDuration)
        )
    }
}
