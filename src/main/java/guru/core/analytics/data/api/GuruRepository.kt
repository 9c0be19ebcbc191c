/*
 * Wraps one blocking HTTP upload in a Single. The JSON batch is gzipped and posted, and the
 * response body becomes the success value, while an IOException or a non-2xx code becomes the
 * error. The connection is closed whether the call succeeds or fails.
 */
package guru.core.analytics.data.api

import guru.core.analytics.data.model.GuruAnalyticsAudit
import guru.core.analytics.utils.GZipUtils
import io.reactivex.Single
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Uploads event batches to the upload server: a gzip POST to the base URL, accepted on a 2xx
 * answer. Runs on the thread that subscribes.
 */
internal class GuruRepository(private val baseUrl: String?) {

    fun uploadEvents(param: String): Single<String> = Single.fromCallable {
        // A null base URL fails the Single before any connection opens.
        val url = URL(baseUrl ?: throw IOException("No upload address"))
        // When compression gives null, an empty body is posted.
        val body = GZipUtils.compress(param) ?: ByteArray(0)
        val connection = url.openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.connectTimeout = TIMEOUT_MILLIS
            connection.readTimeout = TIMEOUT_MILLIS
            connection.setRequestProperty("Content-Type", "application/json")
            connection.setRequestProperty("Content-Encoding", "gzip")
            connection.outputStream.use { it.write(body) }
            val code = connection.responseCode
            // E.g. 204 passes, while 301 or 500 throws and the Single fails.
            if (code !in 200..299) throw IOException("Upload refused: HTTP $code")
            // Recorded only after the server accepts the batch; it holds the URL's host, a name or
            // an IP as given.
            GuruAnalyticsAudit.serverIp = url.host
            connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }

    companion object {
        private const val TIMEOUT_MILLIS = 15_000
    }
}
