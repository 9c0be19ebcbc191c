package guru.ads.fusion.utils.log

import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.logging.Formatter
import java.util.logging.LogRecord

/**
 * One line per entry: time, then the message (which carries tag and level letter), then any
 * stack trace.
 */
internal class MainFormatter : Formatter() {
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    override fun format(record: LogRecord): String {
        val builder = StringBuilder()
            .append(dateFormat.format(Date(record.millis)))
            .append(' ')
            .append(record.message)
            .append('\n')
        record.thrown?.let {
            val writer = StringWriter()
            it.printStackTrace(PrintWriter(writer))
            builder.append(writer)
        }
        return builder.toString()
    }
}
