/*
 * Checks that AppLifecycleMonitor follows the process lifecycle: it reports start, foreground and
 * pause codes in order and adds the foreground time to the stored total. ProcessLifecycleOwner is
 * initialized by hand, an activity is resumed and then paused, and the looper clock is advanced so
 * both the foreground time and the pause delay are exact.
 */
package guru.core.analytics.impl

import android.app.Activity
import android.content.Context
import android.os.Looper
import androidx.lifecycle.ProcessLifecycleOwner
import guru.core.analytics.data.local.PreferencesManager
import guru.core.analytics.handler.AnalyticsCode
import guru.core.analytics.listenCodes
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppLifecycleMonitorTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun processLifecycleCountsForegroundTimeAndNotifiesListeners() {
        // What the app's start does through androidx.startup (whose AppInitializer needs androidx.tracing,
        // not on the class path): ProcessLifecycleOwner.init(application).
        ProcessLifecycleOwner::class.java.getMethod("init\$lifecycle_process_release", Context::class.java)
            .invoke(null, app)
        val codes = listenCodes()
        val looper = shadowOf(Looper.getMainLooper())
        val preferences = PreferencesManager.getInstance(app)
        // The stored total persists across tests, so only the increase is checked.
        val before = preferences.getTotalDurationFgEvent()

        // The monitor is initialized before the activity starts, so it sees the process come to
        // the foreground.
        AppLifecycleMonitor(app).initialize()
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        looper.idleFor(Duration.ofSeconds(3))
        activity.pause().stop()
        // One second covers ProcessLifecycleOwner's delay before the process counts as paused.
        looper.idleFor(Duration.ofSeconds(1))

        // Exactly these three codes, in this order, with none before or after.
        assertEquals(
            listOf(AnalyticsCode.LIFECYCLE_START, AnalyticsCode.EVENT_FG, AnalyticsCode.LIFECYCLE_PAUSE).map { it.code },
            codes
        )
        // Resumed for 3 s, paused 700 ms after the activity (ProcessLifecycleOwner's delay).
        assertEquals(3.7, (preferences.getTotalDurationFgEvent() - before) / 1000.0, 0.1)
    }
}
