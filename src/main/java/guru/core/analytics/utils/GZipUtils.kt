package guru.core.analytics.utils

import guru.core.analytics.handler.AnalyticsCode
import guru.core.analytics.handler.EventHandler
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.charset.Charset
import java.util.zip.GZIPOutputStream

/**
 * This class will give all Zip Utilities
 */
internal object GZipUtils {

	/**
	 * Compress data using GZIP Compression
	 *
	 * @param payload String to compress
	 * @return compressed bytes, or null for a null or blank payload
	 */
	fun compress(payload: String?): ByteArray? {
		if (payload.isNullOrBlank())
			return null

		return try {
			val charset: Charset = Charset.forName("UTF-8")
			// Leading and trailing whitespace is not part of the compressed data.
			val inputBytes = payload.trim().toByteArray(charset)

			val arrayOutputStream = ByteArrayOutputStream()

			val gZipRequest = GZIPOutputStream(arrayOutputStream)
			gZipRequest.write(inputBytes)

			// Closing finishes the GZIP stream and writes its trailer. Reading the buffer before
			// this would give incomplete output.
			gZipRequest.close()

			arrayOutputStream.toByteArray()
		} catch (e: IOException) {
			// The failure is reported to the event handler and then rethrown to the caller.
			EventHandler.INSTANCE.notifyEventHandler(
				AnalyticsCode.ERROR_ZIP,
				e.message
			)
			throw e
		}
	}
}
