package example

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import guru.core.analytics.handler.AnalyticsCode
import guru.core.analytics.handler.EventHandler
import guru.core.analytics.server.UploadServer
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.io.PrintStream
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowVibrator

/**
 * The start: runs the example host under Robolectric, as the game would run it, and prints what
 * each part did. README: `mvn -q test -Dtest=StartExample`.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {

    @Test
    fun start() {
        // Everything printed, by the host and by this runner, is also kept for the checks below.
        val printed = ByteArrayOutputStream()
        val console = System.out
        System.setOut(PrintStream(object : OutputStream() {
            override fun write(b: Int) {
                console.write(b)
                printed.write(b)
            }
        }, true))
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
        startAnalytics(activity, looper)
        activity.startAds()
        looper.idle()
        assertTrue(printed.toString().contains("played [Prebaked{effect=TICK"))
        assertTrue(printed.toString().contains("server received [session_active, level_start, level_end]"))
        assertTrue(printed.toString().contains("ads: loaded MockFusionAd"))
    }

    /** Analytics against the stub upload server: two events, a forced upload, then the server stopped. */
    private fun startAnalytics(activity: GameActivity, looper: ShadowLooper) {
        // Robolectric's default network has no internet capability: the device is online here.
        val manager = activity.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
        val server = UploadServer().start()
        activity.startAnalytics(server.baseUrl)
        activity.logEvent("level_start", mapOf("level" to 1))
        activity.logEvent("level_end")
        fun waitFor(condition: () -> Boolean) {
            val end = System.currentTimeMillis() + 10_000
            while (!condition() && System.currentTimeMillis() < end) {
                looper.idle()
                Thread.sleep(20)
            }
        }
        waitFor { activity.forceUpload() }
        waitFor { activity.analyticsCounts().eventCountUploaded >= 2 }
        println("  server received ${server.eventNames()} in ${server.uploads} uploads; counts ${activity.analyticsCounts()}")
        server.stop()
        var failed = false
        EventHandler.INSTANCE.addEventHandler { code, _ -> if (code == AnalyticsCode.UPLOAD_FAIL.code) failed = true }
        activity.logEvent("after_stop")
        activity.forceUpload()
        waitFor { failed }
        println("  server stopped: upload failed=$failed; counts ${activity.analyticsCounts()}")
    }

    /** Prints what the vibrator was asked to play since the last report, as the shadow recorded it. */
    private fun report() {
        val segments = ShadowVibrator::class.java.getDeclaredField("vibrationEffectSegments")
            .apply { isAccessible = true }.get(null) as List<*>
        if (segments.isNotEmpty()) println("  played $segments")
        ShadowVibrator.reset()
    }
}
