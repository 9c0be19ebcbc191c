package guru.core.analytics.data.api

import android.content.Context
import android.net.Uri

/**
 * Provides the repository: at the given base URL, or else at the first upload IP address.
 */
internal object ServiceLocator {
    @Volatile
    var dnsMode: Int = 0

    @Volatile
    var uploadIpAddress: List<String> = emptyList()

    fun provideGuruRepository(context: Context, uri: Uri? = null): GuruRepository {
        val baseUrl = uri?.toString() ?: uploadIpAddress.firstOrNull { it.isNotBlank() }?.let { "http://$it/" }
        return GuruRepository(baseUrl)
    }
}
