/*
 * Opens the SQLite file that holds analytics events and owns the single EventDao over it.
 * initialize must run before getInstance, which throws otherwise. It keeps the application
 * context, so the helper does not hold on to any activity passed in.
 */
package guru.core.analytics.data.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The SDK's event store, one per process once initialize has run.
 */
internal class GuruAnalyticsDatabase private constructor(context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    private val eventDao = EventDao(this)

    fun eventDao(): EventDao = eventDao

    /**
     * Runs only when the file is first created; the columns match the ones EventDao reads and
     * writes.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE ${EventDao.TABLE} (id INTEGER PRIMARY KEY AUTOINCREMENT, event TEXT NOT NULL, " +
                "json TEXT NOT NULL, priority INTEGER NOT NULL, at INTEGER NOT NULL, state INTEGER NOT NULL)"
        )
    }

    /**
     * At version 1 this is never called, so there is nothing to migrate.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    companion object {
        private const val DATABASE_NAME = "guru_analytics.db"
        private const val DATABASE_VERSION = 1

        @Volatile
        private var INSTANCE: GuruAnalyticsDatabase? = null

        fun initialize(context: Context) {
            // Double-checked under the companion's lock, so racing callers create one helper.
            if (INSTANCE == null) synchronized(this) {
                if (INSTANCE == null) INSTANCE = GuruAnalyticsDatabase(context.applicationContext)
            }
        }

        fun getInstance(): GuruAnalyticsDatabase =
            INSTANCE ?: throw IllegalStateException("GuruAnalyticsDatabase is not initialized")
    }
}
