package example

import android.content.Context
import android.os.Looper
import android.os.Vibrator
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
        val vibrator = shadowOf(activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
        val looper = shadowOf(Looper.getMainLooper())
        for (json in listOf(
            """{"pattern":[0,40,60,40],"intensities":[0,255,0,128],"style":"Custom"}""",
            """{"style":"Light"}""",
            """{"style":"Success"}"""
        )) {
            activity.vibrate(json)
            looper.idle()
            print("  played ${played(vibrator)}")
            while (looper.nextScheduledTaskTime != Duration.ZERO) {
                looper.runOneTask()
                print("  played ${played(vibrator)}")
            }
        }
        assertTrue(printed.contains("played [Prebaked{effect=TICK"))
    }

    /** What the vibrator was last asked to play, as the shadow recorded it. */
    private fun played(vibrator: ShadowVibrator): String {
        val segments = ShadowVibrator::class.java.getDeclaredField("vibrationEffectSegments")
            .apply { isAccessible = true }.get(null)
        return segments.toString()
    }
}
