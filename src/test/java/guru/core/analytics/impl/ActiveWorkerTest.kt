package guru.core.analytics.impl

import android.net.NetworkCapabilities.TRANSPORT_WIFI
import android.os.Looper
import guru.core.analytics.await
import guru.core.analytics.data.api.GuruRepository
import guru.core.analytics.data.db.GuruAnalyticsDatabase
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
        val gone = UploadServer().start().also { it.stop() }
        PreferencesManager.getInstance(app).uploadEventBaseUrl = gone.baseUrl
        GuruAnalyticsDatabase.initialize(app)
        // Two offline starts: the second dispatch is kept out by the pending unique work.
        repeat(2) {
            EventEngine(app, uploadPeriodInSeconds = 3600, guruRepository = GuruRepository(gone.baseUrl)).start(3600)
        }

        looper.idleFor(Duration.ofSeconds(10))
        assertTrue(AnalyticsCode.ERROR_SESSION_START_ERROR.code !in codes)
        setNetwork(app, TRANSPORT_WIFI)
        looper.idleFor(Duration.ofSeconds(1))
        await { AnalyticsCode.ERROR_SESSION_START_ERROR.code in codes }
        Thread.sleep(300)
        looper.idle()

        val server = UploadServer().start()
        PreferencesManager.getInstance(app).uploadEventBaseUrl = server.baseUrl
        looper.idleFor(Duration.ofSeconds(59))
        Thread.sleep(300)
        assertTrue(server.events.isEmpty())
        looper.idleFor(Duration.ofSeconds(1))
        await { AnalyticsCode.EVENT_SESSION_ACTIVE.code in codes }
        server.stop()
        assertEquals(listOf("session_active"), server.eventNames())
        assertEquals(1, codes.count { it == AnalyticsCode.ERROR_SESSION_START_ERROR.code })
        assertTrue(EventEngine.sessionActivated)
    }
}
