package example

import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVibrator

/**
 * The start: runs the example host under Robolectric, as the game would run it, and prints what
 * each part did. README: `mvn -q test -Dtest=StartExample`.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {

    private val printed = StringBuilder()

    private fun print(line: String) {
        println(line)
        printed.append(line).append('\n')
    }

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        for (json in listOf(
            """{"pattern":[0,40,60,40],"intensities":[0,255,0,128],"style":"Custom"}""",
            """{"style":"Light"}""",
            """{"style":"Success"}"""
        )) {
            activity.vibrate(json)
            looper.idle()
            report()
            while (looper.nextScheduledTaskTime != Duration.ZERO) {
                looper.runOneTask()
                report()
            }
        }
        assertTrue(printed.contains("played [Prebaked{effect=TICK"))
    }

    /** Prints what the vibrator was asked to play since the last report, as the shadow recorded it. */
    private fun report() {
        val segments = ShadowVibrator::class.java.getDeclaredField("vibrationEffectSegments")
            .apply { isAccessible = true }.get(null) as List<*>
        if (segments.isNotEmpty()) print("  played $segments")
        ShadowVibrator.reset()
    }
}
