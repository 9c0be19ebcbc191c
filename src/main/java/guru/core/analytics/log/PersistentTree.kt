package guru.core.analytics.log

import android.content.Context
import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import timber.log.Timber

/**
 * A Timber tree that appends every log line to a file in the app's files folder; with debug it
 * also prints to Logcat.
 */
internal class PersistentTree(context: Context, private val debug: Boolean) : Timber.Tree() {

    private val file = File(context.filesDir, "guru_analytics.log")
    private val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        synchronized(this) {
            file.parentFile?.mkdirs()
            file.appendText("${formatter.format(Date())} $priority ${tag ?: "-"} $message\n")
        }
        if (debug) {
            Log.println(priority.coerceIn(Log.VERBOSE, Log.ASSERT), tag ?: "GuruAnalytics", message)
        }
    }
}
