/*
 * Runs a one-at-a-time auction over aggregators for a single faUnitId. refillCandidatesQueue
 * queues one AggregatorBid per config, and requestNext polls that queue, picks an ad unit whose
 * floor is near the raised floor and starts loading one bidder. The in-flight bidder stays in
 * bidding until onLoaded moves it into winners or onLoadFailed drops it. Nothing here starts the
 * next load after a callback, so the caller must call requestNext again. onShown replaces the
 * queue with an optional self-raise bid, and reset destroys every bidder and starts over.
 */
package guru.ads.fusion.engine.mab.base

import guru.ads.fusion.engine.AdUnitSpec
import guru.ads.fusion.engine.AggregatorConfig
import guru.ads.fusion.utils.log.Logger
import java.util.LinkedList
import java.util.Queue

internal class MabAuctioneer<T : MabBidder>(
    engineId: Int,
    private val faUnitId: String,
    aggregatorConfigs: List<AggregatorConfig>,
    private val bidderFactory: (AggregatorConfig, AdUnitSpec) -> T?,
) {
    private val tag = "MabAuctioneer@$engineId"
    /**
     * Sorted by ascending priority value, so refillCandidatesQueue enqueues lower values first.
     */
    private val priorityAggregators: List<AggregatorConfig> = aggregatorConfigs.sortedBy { it.priority }
    private val candidatesQueue: Queue<AggregatorBid> = LinkedList()
    /**
     * Keyed by ad unit id rather than aggregator id, so each floor tier of an aggregator gets its
     * own reusable bidder.
     */
    private val bidders = HashMap<String, T>()
    private val winners = MabWinners<T>(::onCacheEvict)
    private val retryGate = RetryGate()

    /**
     * The only bidder allowed to be loading; while non-null, requestNext returns Busy.
     */
    private var bidding: T? = null

    fun peekMaxRevenue(): T? {
        return winners.peekMaxRevenue()
    }

    fun pollMaxRevenue(): T? {
        return winners.pollMaxRevenue()
    }

    fun onCacheEvict(item: MabBidder) {
        // Do nothing
    }

    fun evictCache() {
        winners.evictCache()
    }

    val hasWinner: Boolean
        get() = !winners.isEmpty()

    private fun buildStateLog(): CharSequence {
        val log = StringBuilder()
        log.append("faUnitId($faUnitId), ")
        log.append(winners.buildStateLog())
        log.append(", ")
        log.append("bidding[")
        if (bidding == null)
            log.append("null")
        else
            log.append(bidding)
        log.append("], ")
        log.append("candidates[")
        candidatesQueue.forEach {
            log.append(it.config.aggregatorId)
            log.append('(')
            log.append(it.raiseRate)
            if (it.useSelfRaise)
                log.append(" self-raise")
            log.append("), ")
        }
        log.append("]")
        return log
    }

    private fun logD(msg: String) {
        Logger.d(tag, msg)
    }

    private fun logE(msg: String) {
        Logger.e(tag, msg)
    }

    private fun logI(msg: String) {
        Logger.i(tag, msg)
    }

    private fun logState() {
        logI("mab state: ${buildStateLog()}")
    }

    private fun logW(msg: String) {
        Logger.w(tag, msg)
    }

    /**
     * Skips aggregators that already have a winner or are loading now; for configs where
     * deferRetryUntilShown is true, retryGate decides whether the bid may be queued and records
     * the use.
     */
    private fun fillCandidate(bid: AggregatorBid) {
        val config = bid.config
        if (winners.contains(config.aggregatorId)) {
            logD("refilling - ${config.aggregatorId} filled, skip")
            return
        }
        if (bidding?.aggregatorId == config.aggregatorId) {
            logW("refilling - ${config.aggregatorId} is loading, skip")
            return
        }
        if (config.deferRetryUntilShown()) {
            if (retryGate.canRetry(config.aggregatorId)) {
                retryGate.markRetryUsed(config.aggregatorId)
            } else {
                logD("refilling - ${config.aggregatorId} deferred until next shown")
                return
            }
        }

        logD("refilling - ${config.aggregatorId} added to queue")
        candidatesQueue.add(bid)
    }

    /**
     * A null from bidderFactory is not cached, so the factory runs again the next time this ad
     * unit is selected.
     */
    private fun obtainBidder(config: AggregatorConfig, spec: AdUnitSpec): T? {
        var bidder = bidders[spec.adUnitId]
        if (bidder == null) {
            bidder = bidderFactory(config, spec)
            if (bidder != null)
                bidders[spec.adUnitId] = bidder
        }
        return bidder
    }

    enum class RequestResult {
        Success,
        Busy,
        NoAvailableSource
    }

    fun requestNext(): RequestResult {
        logI("requestNext")
        val result = internalRequestNext()
        logI("requestNext result $result")
        return result
    }

    private fun internalRequestNext(): RequestResult {
        if (bidding != null) return RequestResult.Busy
        while (candidatesQueue.isNotEmpty()) {
            val bid = candidatesQueue.poll() ?: continue

            // A winner may have been added after this bid was queued, so the check is repeated at
            // poll time.
            if (winners.contains(bid.config.aggregatorId))
                continue

            // The base floor is the bid's own floor (set for self-raise bids) or else the best
            // winner revenue. For example, a max revenue of 2.0 with raiseRate 1.2 gives 2.4;
            // between unit floors 2.0 and 3.0 the distances are 0.4 and 0.6, so the 2.0 unit wins.
            // An aggregator with no ad units is skipped.
            val spec = bid.config.selectAdUnitSpec(
                floor = bid.floor ?: winners.maxRevenue(),
                useSelfRaise = bid.useSelfRaise
            ) ?: continue
            logD("selected ${spec.adUnitId} with ${spec.floorEcpm}")
            val bidder = obtainBidder(bid.config, spec) ?: continue
            // A failed start drops this bid, because it was already polled, and moves on to the
            // next candidate.
            if (bidder.load(bid.reason)) {
                bidding = bidder
                return RequestResult.Success
            }
        }
        // Reached once the queue is drained without any load starting.
        return RequestResult.NoAvailableSource
    }

    fun onLoadFailed(bidderId: Int) {
        logI("onLoadFailed $bidderId")
        // Callbacks from any other bidder id are only logged, so bidding stays set and requestNext
        // keeps returning Busy.
        if (bidding?.id == bidderId) {
            bidding = null
        } else {
            logW("onLoadFailed bidderId mismatch ${bidding?.id} != $bidderId")
        }
        logState()
    }

    fun onLoaded(bidderId: Int) {
        logI("onLoaded $bidderId")
        if (bidding?.id == bidderId) {
            winners.add(bidding!!)
            bidding = null
        } else {
            logW("onLoaded bidderId mismatch ${bidding?.id} != $bidderId")
        }
        logState()
    }

    fun onShown(winner: T) {
        logI("winner shown, $winner")
        logState()
        retryGate.onAdShown()
        // Clearing drops all pending bids, so after a show only the winner's self-raise bid can
        // remain queued, with the floor set to that winner's revenue.
        candidatesQueue.clear()
        if (winner.config.selfRaiseRate != null)
            candidatesQueue.add(
                element = AggregatorBid(
                    config = winner.config,
                    useSelfRaise = true,
                    floor = winner.revenue,
                    reason = RequestReason.SHOW
                )
            )
    }

    /**
     * The reason is stored on each bid and later passed to bidder.load.
     */
    fun refillCandidatesQueue(reason: RequestReason? = null) {
        logI("refilling candidates")
        logState()
        priorityAggregators.forEach { config ->
            fillCandidate(
                AggregatorBid(
                    config = config,
                    reason = reason
                )
            )
        }
        logI("candidates refilled")
        logState()
    }

    fun reset() {
        logI("reset")
        bidders.forEach { (_, bidder) ->
            bidder.destroy()
        }
        bidding?.destroy()
        bidding = null
        winners.clear()
        bidders.clear()
        candidatesQueue.clear()

        // Refills with a null reason.
        refillCandidatesQueue()
    }

}
