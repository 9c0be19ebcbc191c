/*
 * Runs the analytics SDK end to end against a local UploadServer. The first test covers the worker
 * path with no engine running; the second covers the start, logging, forced uploads, disabled
 * uploads and a server that has gone away. Before each test the network is set to WiFi and the
 * upload base URL points at that test's server. Results are checked on the server, in the local
 * event table, in the statistics and in the codes the listeners receive.
 */
package guru.core.analytics

import android.net.NetworkCapabilities.TRANSPORT_WIFI
import android.os.Looper
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import guru.core.analytics.data.db.model.EventEntity
import guru.core.analytics.data.local.PreferencesManager
import guru.core.analytics.data.model.GuruAnalyticsAudit
import guru.core.analytics.handler.AnalyticsCode
import guru.core.analytics.impl.AnalyticsWorker
import guru.core.analytics.impl.AnchorAt
import guru.core.analytics.server.UploadServer
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** The start as the game runs it; the first test runs while no engine runs in the process. */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class GuruAnalyticsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = UploadServer().start()

    @Before
    fun online() {
        setNetwork(app, TRANSPORT_WIFI)
        // Set before anything uploads, so every request reaches this test's server.
        PreferencesManager.getInstance(app).uploadEventBaseUrl = server.baseUrl
    }

    @After
    fun stop() = server.stop()

    @Test
    fun a_analyticsWorkerUploadsStoredEventsWhenNoEngineRuns() {
        // Three events are stored while no engine runs. The worker, enqueued under its unique name
        // with KEEP, must upload all three in order and leave the table empty.
        storeEvents(app, "a", "b", "c")
        val request = OneTimeWorkRequest.Builder(AnalyticsWorker::class.java).build()
        WorkManager.getInstance(app).enqueueUniqueWork(AnalyticsWorker.WORKER_NAME, ExistingWorkPolicy.KEEP, request)
        await { server.eventNames() == listOf("a", "b", "c") && storedCount() == 0L }
    }

    @Test
    fun b_startLogsEventsUploadsThemAndKeepsThoseItCannotUpload() {
        val codes = listenCodes()
        val analytics = GuruAnalytics.INSTANCE
        analytics.initialize(app, uploadPeriodInSeconds = 3600)
        // Online: session_active goes straight to the server.
        await { "session_active" in server.eventNames() }
        // The start must enqueue the worker under its unique name; the WorkManager log line shows
        // this.
        assertTrue(ShadowLog.getLogsForTag("WorkManager").any {
            it.msg.startsWith("enqueueUniqueWork ${AnalyticsWorker.WORKER_NAME} ${AnalyticsWorker::class.java.name}")
        })
        // The start's anchor was recorded; a missing one counts as now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(2000L, AnchorAt.elapsedAt(AnchorAt.SDK_INIT))
        assertEquals(0L, AnchorAt.elapsedAt("never"))
        // Baseline: the start has already counted events such as session_active, so later checks
        // compare differences.
        val before = analytics.getEventsStatics()

        analytics.logEvent("level_start", mapOf("level" to 3))
        analytics.logEvent("level_end")
        // Each logEvent is counted at once, both in the statistics and in the audit total.
        assertEquals(before.eventCountAll + 2, analytics.getEventsStatics().eventCountAll)
        assertEquals(before.eventCountAll + 2, GuruAnalyticsAudit.total)
        // await keeps calling forceUpload until it returns true.
        await { analytics.forceUpload("test") }
        await { analytics.getEventsStatics().eventCountUploaded == before.eventCountUploaded + 2 }
        assertTrue(server.eventNames().containsAll(listOf("level_start", "level_end")))
        // Params arrive as a JSON object, and the level logged as 3 is read back as an int.
        assertEquals(3, server.events.first { it["event"].asString == "level_start" }["params"].asJsonObject["level"].asInt)
        // The count is stored just before the listeners hear of the upload.
        await { AnalyticsCode.UPLOAD_SUCCESS.code in codes }

        // Uploads disabled: a forced upload sends nothing until they are enabled again.
        analytics.setEnableUpload(false)
        analytics.logEvent("paused")
        // forceUpload still returns true while uploads are disabled; the sleep gives a wrong
        // upload time to arrive before the check.
        assertTrue(analytics.forceUpload("test"))
        Thread.sleep(500)
        assertFalse("paused" in server.eventNames())
        analytics.setEnableUpload(true)
        analytics.forceUpload("test")
        await { "paused" in server.eventNames() && storedCount() == 0L }

        // Server gone: the event stays stored, counted but not uploaded.
        server.stop()
        val uploaded = analytics.getEventsStatics().eventCountUploaded
        analytics.logEvent("offline")
        analytics.forceUpload("test")
        await { AnalyticsCode.UPLOAD_FAIL.code in codes }
        // The offline event stays in the default state instead of uploading, so a later pass can
        // send it.
        assertEquals(1L, storedCount(EventEntity.STATE_DEFAULT))
        assertEquals(uploaded, analytics.getEventsStatics().eventCountUploaded)
        // Four events were logged in this test: level_start, level_end, paused and offline.
        assertEquals(before.eventCountAll + 4, analytics.getEventsStatics().eventCountAll)
    }
}
