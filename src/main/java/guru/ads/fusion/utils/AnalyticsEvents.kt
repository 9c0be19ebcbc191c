/*
 * Keeps the handlers the game registers and fans each event out to them.
 */
package guru.ads.fusion.utils

import java.util.concurrent.CopyOnWriteArraySet

/**
 * Hands each SDK event to every registered handler, on the calling thread.
 */
internal object AnalyticsEvents {
    /**
     * Copy-on-write lets handlers register or unregister from other threads, or during onEvent,
     * without breaking an iteration in progress. A handler added twice is kept once.
     */
    private val handlers = CopyOnWriteArraySet<AnalyticsEventHandler>()

    fun registerHandler(handler: AnalyticsEventHandler) {
        handlers.add(handler)
    }

    fun unregisterHandler(handler: AnalyticsEventHandler) {
        handlers.remove(handler)
    }

    fun onEvent(name: String, vararg params: Pair<String, Any>) {
        // With duplicate keys the last pair wins, as mapOf does.
        onEvent(name, mapOf(*params))
    }

    fun onEvent(name: String, params: Map<String, Any>) {
        handlers.forEach { it.onEvent(name, params) }
    }
}
