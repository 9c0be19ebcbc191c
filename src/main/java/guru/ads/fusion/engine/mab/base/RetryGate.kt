package guru.ads.fusion.engine.mab.base

/**
 * Remembers the aggregators whose one retry is used; a shown ad gives every one its retry back.
 */
internal class RetryGate {
    private val used = HashSet<String>()

    fun canRetry(aggregatorId: String): Boolean = aggregatorId !in used

    fun markRetryUsed(aggregatorId: String) {
        used.add(aggregatorId)
    }

    fun onAdShown() {
        used.clear()
    }
}
