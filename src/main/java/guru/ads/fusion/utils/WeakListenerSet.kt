package guru.ads.fusion.utils

import java.util.Collections
import java.util.WeakHashMap

/**
 * A set that holds its members weakly, so registering does not keep them alive.
 */
internal class WeakListenerSet<T : Any> {
    private val listeners: MutableSet<T> = Collections.newSetFromMap(WeakHashMap())

    fun add(listener: T) {
        synchronized(listeners) { listeners.add(listener) }
    }

    fun remove(listener: T) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    /**
     * Runs over a copy, so the action may add or remove members.
     */
    fun forEach(action: (T) -> Unit) {
        val snapshot = synchronized(listeners) { listeners.toList() }
        snapshot.forEach(action)
    }
}
