/*
 * Exercises EventEngine's upload and expiry passes directly against the local event table and an
 * UploadServer. The engine uses a batch limit of 2, so the batch sizes are easy to predict.
 * Listener codes, the server's received events, the table's state counts and the stored counters
 * together show which events were sent, kept, reset or deleted.
 */
package guru.core.analytics.impl

import guru.core.analytics.data.api.GuruRepository
import guru.core.analytics.data.db.GuruAnalyticsDatabase
import guru.core.analytics.data.db.model.EventEntity
import guru.core.analytics.data.local.PreferencesManager
import guru.core.analytics.handler.AnalyticsCode
import guru.core.analytics.listenCodes
import guru.core.analytics.server.UploadServer
import guru.core.analytics.storeEvents
import guru.core.analytics.storedCount
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The upload and expiry passes: batching, failure reset, expiry. */
@RunWith(RobolectricTestRunner::class)
class EventEngineTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = UploadServer().start()
    private val preferences = PreferencesManager.getInstance(app)
    /**
     * Registered per test instance, so codes holds only what happens after this test class is
     * built.
     */
    private val codes = listenCodes()

    /**
     * batchLimit 2: five stored events are sent as batches of 2, 2 and 1.
     */
    private fun engine(baseUrl: String = server.baseUrl) =
        EventEngine(app, batchLimit = 2, guruRepository = GuruRepository(baseUrl))

    @After
    fun stop() = server.stop()

    @Test
    fun uploadsInBatchesAndDeletesAndCountsEachAcceptedBatch() {
        storeEvents(app, "a", "b", "c", "d", "e")
        val uploaded = preferences.eventCountUploaded!!

        // toList collects each batch the pass emits; blockingGet waits for the whole pass.
        val batches = engine().uploadEvents(256).toList().blockingGet()

        assertEquals(listOf(2, 2, 1), batches.map { it.size })
        assertEquals(3, server.uploads)
        assertEquals(listOf("a", "b", "c", "d", "e"), server.eventNames())
        assertEquals(0L, storedCount())
        assertEquals(uploaded + 5, preferences.eventCountUploaded)
        // One UPLOAD_SUCCESS per accepted batch: three.
        assertEquals(3, codes.count { it == AnalyticsCode.UPLOAD_SUCCESS.code })
    }

    @Test
    fun failedBatchIsResetForALaterTry() {
        storeEvents(app, "a", "b", "c")
        val uploaded = preferences.eventCountUploaded!!
        server.stop()

        val batches = engine().uploadEvents(256).toList().blockingGet()

        assertEquals(0, batches.size)
        // Three events with a limit of 2 form two batches, and each failed batch reports one
        // UPLOAD_FAIL.
        assertEquals(2, codes.count { it == AnalyticsCode.UPLOAD_FAIL.code })
        // All three are back in the default state, not left as uploading.
        assertEquals(3L, storedCount(EventEntity.STATE_DEFAULT))
        assertEquals(uploaded, preferences.eventCountUploaded)
        // The reset events are loaded by the next pass.
        val next = UploadServer().start()
        engine(next.baseUrl).uploadEvents(256).toList().blockingGet()
        next.stop()
        assertEquals(listOf("a", "b", "c"), next.eventNames())
    }

    @Test
    fun expiryPassDeletesOldEventsAndResetsEventsLeftUploading() {
        val day = 24 * 60 * 60 * 1000L
        // Stored 8 days back; the event 6 days back survives, so the cutoff lies between 6 and 8
        // days.
        storeEvents(app, "old", at = System.currentTimeMillis() - 8 * day)
        val dao = GuruAnalyticsDatabase.getInstance().eventDao()
        dao.insertEvent(EventEntity(event = "recent", json = "{}", priority = 5, at = System.currentTimeMillis() - 6 * day))
        dao.insertEvent(EventEntity(event = "marked", json = "{}", priority = 5, at = System.currentTimeMillis(), state = EventEntity.STATE_UPLOADING))
        val deleted = preferences.eventCountDeleted!!

        // One old event is deleted and one event marked uploading is reset, so both counts are 1.
        assertEquals(Pair(1, 1), engine().validateEvents().blockingGet())

        assertEquals(2L, storedCount(EventEntity.STATE_DEFAULT))
        assertEquals(deleted + 1, preferences.eventCountDeleted)
        // The expiry pass reports only DELETE_EXPIRED and no upload codes.
        assertEquals(listOf(AnalyticsCode.DELETE_EXPIRED.code), codes)
    }
}
