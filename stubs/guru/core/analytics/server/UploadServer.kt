// Stand-in for the analytics upload server, which is not part of this repository: a small working
// replacement on 127.0.0.1 (ephemeral port) that accepts the SDK's gzip upload, reads the events
// and answers; it keeps what it received for the caller to read.
package guru.core.analytics.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.GZIPInputStream

/**
 * POST a gzip body {"events":[...]} (Content-Encoding: gzip) to any path: answers 200 with the
 * number of events accepted, 400 for a body it cannot read, 415 for a body not gzip, 405 for
 * another method.
 */
class UploadServer {

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)

    /** The events received, in order, as the SDK sent them. */
    val events: MutableList<JsonObject> = CopyOnWriteArrayList()

    /** The number of uploads accepted. */
    @Volatile
    var uploads = 0
        private set

    /** The base URL to give the SDK (PreferencesManager.uploadEventBaseUrl). */
    val baseUrl: String
        get() = "http://127.0.0.1:${server.address.port}/"

    fun start(): UploadServer {
        server.createContext("/", ::handle)
        server.start()
        return this
    }

    fun stop() {
        server.stop(0)
    }

    /** The names of the events received. */
    fun eventNames(): List<String> = events.map { it.get("event").asString }

    private fun handle(exchange: HttpExchange) {
        exchange.use {
            if (it.requestMethod != "POST") return answer(it, 405, "{\"error\":\"POST only\"}")
            if (it.requestHeaders.getFirst("Content-Encoding") != "gzip") {
                return answer(it, 415, "{\"error\":\"gzip body expected\"}")
            }
            val received = try {
                JsonParser.parseString(GZIPInputStream(it.requestBody).readBytes().toString(Charsets.UTF_8))
                    .asJsonObject.getAsJsonArray("events").map { event -> event.asJsonObject }
            } catch (e: Exception) {
                return answer(it, 400, "{\"error\":\"unreadable body\"}")
            }
            synchronized(this) {
                events.addAll(received)
                uploads++
            }
            println("UploadServer: received ${received.size} events: ${received.map { event -> event.get("event") }}")
            answer(it, 200, "{\"accepted\":${received.size}}")
        }
    }

    private fun answer(exchange: HttpExchange, code: Int, body: String) {
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
