/*
 * Checks under Robolectric how VibrationHandler turns a JSON request into vibrator calls. Each
 * check resets the shadow vibrator, passes the JSON to vibrate and runs the main looper. It then
 * reads, by reflection, the effect segments the shadow recorded and compares their text.
 * Notification styles are checked as one effect now and a second one after a delay. Custom
 * patterns are checked as steps whose amplitudes come from the intensities.
 */
package com.ralvitix.unity.utility

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.os.Vibrator
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowVibrator

@RunWith(RobolectricTestRunner::class)
class VibrationHandlerTest {

    /**
     * Bound to each test's new activity in setUp, before any vibrate call.
     */
    private val handler = VibrationHandler.getInstance()
    private lateinit var vibrator: ShadowVibrator
    private lateinit var looper: ShadowLooper

    @Before
    fun setUp() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        handler.initialize(activity)
        vibrator = shadowOf(activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
        looper = shadowOf(Looper.getMainLooper())
    }

    /** What the vibrator was last asked to play: the segments that the shadow recorded. */
    private fun played(): String = ShadowVibrator::class.java
        .getDeclaredField("vibrationEffectSegments").apply { isAccessible = true }
        .get(null).toString()

    private fun vibrate(json: String): String {
        // Clearing the shadow first means only this call's segments are read. idle runs tasks due
        // now but not those scheduled for later.
        ShadowVibrator.reset()
        handler.vibrate("Vibrate", json)
        looper.idle()
        return played()
    }

    @Test
    fun singleStylesPlayTheirPredefinedEffect() {
        // Light and Selection both give TICK. Only the start of the text is compared, so other
        // fields of the effect are ignored.
        assertTrue(vibrate("""{"style":"Light"}""").startsWith("[Prebaked{effect=TICK"))
        assertTrue(vibrate("""{"style":"Selection"}""").startsWith("[Prebaked{effect=TICK"))
        assertTrue(vibrate("""{"style":"Medium"}""").startsWith("[Prebaked{effect=CLICK"))
        assertTrue(vibrate("""{"style":"Heavy"}""").startsWith("[Prebaked{effect=HEAVY_CLICK"))
    }

    @Test
    fun notificationStylesPlayTwoPulsesApart() {
        for ((style, effect, interval) in listOf(
            Triple("Success", "CLICK", 80L),
            Triple("Error", "DOUBLE_CLICK", 50L),
            Triple("Warning", "TICK", 100L),
            Triple("Double", "HEAVY_CLICK", 150L)
        )) {
            assertTrue(style, vibrate("""{"style":"$style"}""").startsWith("[Prebaked{effect=$effect,"))
            // The second pulse must be the next scheduled task, at now plus the interval; for
            // Success that is uptime + 80 ms.
            assertEquals(style, Duration.ofMillis(SystemClock.uptimeMillis() + interval), looper.nextScheduledTaskTime)
            ShadowVibrator.reset()
            // Advancing by exactly the interval runs the second pulse. After that nothing is
            // scheduled, which the ZERO next-task time confirms.
            looper.idleFor(Duration.ofMillis(interval))
            assertTrue(style, played().startsWith("[Prebaked{effect=$effect,"))
            assertEquals(style, Duration.ZERO, looper.nextScheduledTaskTime)
        }
    }

    @Test
    fun customPlaysThePatternWithIntensitiesAsAmplitudes() {
        // Pattern values become step durations, and intensities 0..255 scale to amplitudes 0..1.
        // So 255 gives 1.0 and 128 gives 128/255 ≈ 0.5019608.
        val played = vibrate("""{"pattern":[0,40,60,40],"intensities":[0,255,0,128],"style":"Custom"}""")
        assertEquals(
            "[Step{amplitude=0.0, frequencyHz=0.0, duration=0}, Step{amplitude=1.0, frequencyHz=0.0, duration=40}, " +
                "Step{amplitude=0.0, frequencyHz=0.0, duration=60}, Step{amplitude=0.5019608, frequencyHz=0.0, duration=40}]",
            played
        )
        // A repeat of -1 means the waveform plays once.
        assertEquals(-1, vibrator.repeat)
        // Without intensities the waveform keeps the default amplitude.
        assertTrue(vibrate("""{"pattern":[0,40],"style":"Custom"}""").contains("amplitude=-1.0, frequencyHz=0.0, duration=40"))
    }

    @Test
    fun unknownStyleOrEmptyPatternPlaysNothing() {
        // An unknown style and an empty pattern both leave the recorded segments empty, even when
        // intensities are given.
        assertEquals("[]", vibrate("""{"style":"Bounce"}"""))
        assertEquals("[]", vibrate("""{"pattern":[],"intensities":[10],"style":"Custom"}"""))
    }

    @Test
    fun cancelStopsTheVibrator() {
        vibrate("""{"pattern":[0,1000],"style":"Custom"}""")
        // Cancel takes no JSON, so an empty string is passed.
        handler.vibrate("Cancel", "")
        assertTrue(vibrator.isCancelled)
    }

    @Test
    fun capabilityQueriesAnswerFromTheDevice() {
        // The two capabilities are set to opposite values, which shows that each query reads its
        // own setting.
        vibrator.setHasVibrator(false)
        vibrator.setHasAmplitudeControl(true)
        assertFalse(handler.hasVibrator())
        assertTrue(handler.hasAmplitudeControl())
        // Robolectric's hardware is not "qcom", so the tap effects are not offered.
        assertFalse(handler.hasVibrationEffect())
        assertTrue(handler.hasCustomVibrationsSupport())
    }
}
