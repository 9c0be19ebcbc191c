/*
 * Stores analytics events in one SQLite table and moves them through two states for upload.
 * loadAndMarkUploadEvents picks the oldest default-state rows and flips them to uploading. The
 * caller then calls deleteEvents on success or updateEventDefault on failure. deleteExpiredEvents
 * drops old rows and returns leftover uploading rows to default. Each multi-row method runs in a
 * single transaction, so an exception partway rolls back all of its changes.
 */
package guru.core.analytics.data.db

import android.content.ContentValues
import android.database.sqlite.SQLiteOpenHelper
import guru.core.analytics.data.db.model.EventEntity

/**
 * Stored events. Loading for upload marks them uploading, so that no other pass loads them; an
 * accepted upload deletes them and a failed one resets them to the default state.
 */
internal class EventDao(private val helper: SQLiteOpenHelper) {

    /**
     * Returns the new row id, or -1 when SQLite rejects the insert. The id column is not written,
     * so the table assigns it.
     */
    fun insertEvent(event: EventEntity): Long {
        val values = ContentValues().apply {
            put("event", event.event)
            put("json", event.json)
            put("priority", event.priority)
            put("at", event.at)
            put("state", event.state)
        }
        return helper.writableDatabase.insert(TABLE, null, values)
    }

    fun loadAndMarkUploadEvents(limit: Int): List<EventEntity> {
        val db = helper.writableDatabase
        db.beginTransaction()
        try {
            val events = mutableListOf<EventEntity>()
            // Oldest first by timestamp, with id breaking ties; e.g. limit 50 with 120 rows
            // waiting returns the 50 oldest and leaves 70 for later passes.
            db.rawQuery(
                "SELECT id, event, json, priority, at FROM $TABLE WHERE state = ? ORDER BY at, id LIMIT ?",
                arrayOf(EventEntity.STATE_DEFAULT.toString(), limit.toString())
            ).use { cursor ->
                while (cursor.moveToNext()) {
                    // Returned entities already carry the uploading state, matching the update
                    // that follows.
                    events.add(
                        EventEntity(
                            cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3),
                            cursor.getLong(4), EventEntity.STATE_UPLOADING
                        )
                    )
                }
            }
            // The select and the marking share one exclusive transaction, so another pass cannot
            // select the same rows between the read and the update.
            setState(events, EventEntity.STATE_UPLOADING)
            db.setTransactionSuccessful()
            return events
        } finally {
            db.endTransaction()
        }
    }

    fun deleteEvents(events: List<EventEntity>) {
        val db = helper.writableDatabase
        db.beginTransaction()
        try {
            // Deletes by id one row at a time; ids no longer present are ignored.
            events.forEach { db.delete(TABLE, "id = ?", arrayOf(it.id.toString())) }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    fun updateEventDefault(events: List<EventEntity>) {
        val db = helper.writableDatabase
        db.beginTransaction()
        try {
            setState(events, EventEntity.STATE_DEFAULT)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Deletes events stamped before expiredTime and resets events left uploading by an earlier
     * pass; returns the two counts.
     */
    fun deleteExpiredEvents(expiredTime: Long): Pair<Int, Int> {
        val db = helper.writableDatabase
        db.beginTransaction()
        try {
            // E.g. expiredTime set to now minus seven days deletes every row stamped earlier,
            // whatever its state.
            val deleted = db.delete(TABLE, "at < ?", arrayOf(expiredTime.toString()))
            val values = ContentValues().apply { put("state", EventEntity.STATE_DEFAULT) }
            // Resets every uploading row, including rows that a pass still in flight has loaded,
            // so those become loadable again.
            val reset = db.update(TABLE, values, "state = ?", arrayOf(EventEntity.STATE_UPLOADING.toString()))
            db.setTransactionSuccessful()
            return Pair(deleted, reset)
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Runs inside the caller's transaction, since writableDatabase hands back the same open
     * database.
     */
    private fun setState(events: List<EventEntity>, state: Int) {
        val values = ContentValues().apply { put("state", state) }
        events.forEach { helper.writableDatabase.update(TABLE, values, "id = ?", arrayOf(it.id.toString())) }
    }

    companion object {
        const val TABLE = "events"
    }
}
