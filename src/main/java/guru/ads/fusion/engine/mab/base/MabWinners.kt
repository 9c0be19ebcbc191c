/*
 * Keeps at most one winning bidder per aggregatorId, and before each query drops every bidder
 * whose isExpired() is not exactly false, passing each one to onEvict. Callers add bidders, then
 * ask for the top revenue or peek at or remove the top bidder. buildStateLog and clear skip
 * eviction, and clear does not call onEvict.
 */
package guru.ads.fusion.engine.mab.base

import kotlin.math.max

internal class MabWinners<T : MabBidder>(private val onEvict: (T) -> Unit) {
    private val winners = HashMap<String, T>()

    fun add(bidder: T) {
        evictCache()
        // A bidder with an existing aggregatorId replaces the old one, and onEvict is not called
        // for the replaced one.
        winners[bidder.aggregatorId] = bidder
    }

    fun buildStateLog(): CharSequence {
        return StringBuilder().also { state ->
            state.append("winners[")
            winners.forEach {
                state
                    .append(it.key)
                    .append("(")
                    .append(it.value.revenue)
                    .append("),")
            }
            state.append("]")
        }.toString()
    }

    fun clear() {
        winners.clear()
    }

    fun contains(aggregatorId: String): Boolean {
        evictCache()
        return winners.containsKey(aggregatorId)
    }

    // Anything not explicitly unexpired (including an unknown state) is evicted
    fun evictCache() {
        winners.values.removeAll {
            val expired = it.isExpired() != false
            if (expired) {
                onEvict(it)
            }
            expired
        }
    }

    fun isEmpty(): Boolean {
        evictCache()
        return winners.isEmpty()
    }

    fun maxRevenue(): Double {
        evictCache()
        return if (winners.isEmpty()) {
            // If eviction leaves nothing, the result is 0.0.
            0.0
        } else {
            winners.values.maxOf { it.revenue }
        }
    }

    fun peekMaxRevenue(): T? {
        evictCache()
        // Equal revenues go to the lower config.priority: priorities 1 and 3 give -(1-3)=2, so the
        // bidder with priority 1 ranks higher.
        return winners.values.maxWithOrNull { o1, o2 ->
            if (o1.revenue == o2.revenue) -(o1.config.priority - o2.config.priority)
            else if (o1.revenue < o2.revenue) -1 else 1
        }
    }

    fun pollMaxRevenue(): T? {
        evictCache()
        return peekMaxRevenue()
            ?.also {
                winners.remove(it.aggregatorId)
            }
    }

}
