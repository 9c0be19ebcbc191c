/*
 * Writes tagged log lines to rotating files through java.util.logging. Each level method tags its
 * text with a letter and hands the write to a single-thread executor, so entries keep their call
 * order and callers do not wait on file I/O. initialize configures the file handler once; entries
 * whose task runs before it finishes are dropped because the logger is still null.
 */
package guru.ads.fusion.utils.log

import android.content.Context
import android.os.Environment
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.logging.FileHandler
import java.util.logging.Level

internal object Logger {
    private const val LOGS_DIRECTORY = "guru/logs"

    /**
     * The flag constants below index into this array, so their values 0 to 5 must stay in step
     * with this order.
     */
    private val levelLetters = arrayOf("V", "D", "I", "W", "E", "WTF")

    private const val verbose = 0
    private const val debug = 1
    private const val info = 2
    private const val warning = 3
    private const val error = 4
    private const val wtf = 5

    /**
     * Every entry uses this single level; severity travels as the level letter in the message text.
     */
    private val defaultLevel: Level = object : Level(
        "default",
        2 * 1000 + 629, "guru.ads.fusion"
    ) {}

    private var logger: java.util.logging.Logger? = null

    /**
     * Only the first initialize call passes compareAndSet; later calls return early and their
     * parentHandlers argument is ignored.
     */
    private val initialized = AtomicBoolean(false)

    private val deliverExecutor = Executors.newSingleThreadExecutor()

    private fun log(
        tag: String,
        flag: Int,
        message: String,
        tr: Throwable? = null
    ) {
        // The logger field is read when the task runs, not when log is called.
        deliverExecutor.execute {
            logger?.log(
                defaultLevel,
                "[$tag] ${levelLetters[flag]} $message",
                tr
            )
        }
    }

    fun v(tag: String, message: String) {
        log(tag, verbose, message)
    }

    fun d(tag: String, message: String) {
        log(tag, debug, message)
    }

    fun i(tag: String, message: String) {
        log(tag, info, message)
    }

    fun w(tag: String, message: String, tr: Throwable? = null) {
        log(tag, warning, message, tr)
    }

    fun e(tag: String, message: String, tr: Throwable? = null) {
        log(tag, error, message, tr)
    }

    fun wtf(tag: String, message: String, tr: Throwable? = null) {
        log(tag, wtf, message, tr)
    }

    fun initialize(
        context: Context,
        parentHandlers: Boolean = false
    ) {
        if (!initialized.compareAndSet(false, true)) {
            return
        }
        // External app storage is used only when it is mounted and not removable; otherwise the
        // internal files directory holds the logs.
        val dir =
            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() && !Environment.isExternalStorageRemovable()) context.getExternalFilesDir(
                null
            ) else {
                context.filesDir
            }
        // The result is a base pattern such as dir/guru/logs/fusion-ads; the result of mkdirs is
        // ignored.
        val path = File(dir, LOGS_DIRECTORY).let {
            it.mkdirs()
            it.path
        }.run {
            "$this/fusion-ads"
        }
        val logger = java.util.logging.Logger.getLogger("fusion-ads")
        runCatching {
            // Each file is capped at 10 MiB and up to 7 files rotate, opened in append mode; with
            // no %g in the pattern, java.util.logging adds the generation number as a suffix. If
            // creation fails, no handler is added and useParentHandlers is left as it was.
            FileHandler(path, 10 * 1024 * 1024, 7, true)
        }.getOrNull()?.let { handler ->
            handler.formatter = MainFormatter()
            logger.useParentHandlers = parentHandlers
            logger.addHandler(handler)
        }
        this.logger = logger
    }
}
