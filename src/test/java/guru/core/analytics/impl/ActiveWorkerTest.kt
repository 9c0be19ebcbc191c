/*
 * Starts the SDK offline and with a dead upload URL, then brings the network up and checks the
 * session-start path through ActiveWorker. The looper clock is advanced by hand, so the one-minute
 * retry delay is observed directly. Listener codes and the server's received events show exactly
 * one failure and exactly one session_active.
 */
package guru.core.analytics.impl

import android.net.NetworkCapabilities.TRANSPORT_WIFI
import android.os.Looper
import android.os.SystemClock
import guru.core.analytics.GuruAnalytics
import guru.core.analytics.await
import guru.core.analytics.data.local.PreferencesManager
import guru.core.analytics.handler.AnalyticsCode
import guru.core.analytics.listenCodes
import guru.core.analytics.server.UploadServer
import guru.core.analytics.setNetwork
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** An offline start dispatches ActiveWorker: it waits for the network and retries with linear backoff. */
@RunWith(RobolectricTestRunner::class)
class ActiveWorkerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val looper = shadowOf(Looper.getMainLooper())

    @Test
    fun offlineStartSendsSessionActiveOnceOnlineRetryingAfterOneMinute() {
        setNetwork(app, internet = false)
        val codes = listenCodes()
        // Starting a server and stopping it at once gives a base URL where nothing listens, so the
        // first try fails.
        val gone = UploadServer().start().also { it.stop() }
        PreferencesManager.getInstance(app).uploadEventBaseUrl = gone.baseUrl
        GuruAnalytics.INSTANCE.initialize(app, uploadPeriodInSeconds = 3600)

        // Ten seconds offline bring no session-start error, so no upload is attempted without
        // internet.
        looper.idleFor(Duration.ofSeconds(10))
        assertTrue(AnalyticsCode.ERROR_SESSION_START_ERROR.code !in codes)
        setNetwork(app, TRANSPORT_WIFI)
        looper.idleFor(Duration.ofSeconds(1))
        // Once online, the try reaches the dead URL and fails.
        await { AnalyticsCode.ERROR_SESSION_START_ERROR.code in codes }
        // The failed try asks for a retry: the next work is due one minute on.
        await { looper.nextScheduledTaskTime == Duration.ofMillis(SystemClock.uptimeMillis() + 60_000) }

        // A live server at a new URL; advancing 60 s runs the scheduled retry against it.
        val server = UploadServer().start()
        PreferencesManager.getInstance(app).uploadEventBaseUrl = server.baseUrl
        looper.idleFor(Duration.ofSeconds(60))
        // The session is marked activated just after the listeners hear of it.
        await { AnalyticsCode.EVENT_SESSION_ACTIVE.code in codes && EventEngine.sessionActivated }
        server.stop()
        // Exactly one session_active arrives and exactly one error was reported, so the retry ran
        // once and succeeded.
        assertEquals(listOf("session_active"), server.eventNames())
        assertEquals(1, codes.count { it == AnalyticsCode.ERROR_SESSION_START_ERROR.code })
    }
}
