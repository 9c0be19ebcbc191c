/*
 * Describes one queued load request for an aggregator; raiseRate uses selfRaiseRate when
 * useSelfRaise is set, falling back to raiseRate.
 */
package guru.ads.fusion.engine.mab.base

import guru.ads.fusion.engine.AggregatorConfig

internal data class AggregatorBid(
    val config: AggregatorConfig,
    val useSelfRaise: Boolean = false,
    val floor: Double? = null,
    val reason: RequestReason? = null,
) {
    val raiseRate: Double
        get() = if (useSelfRaise) config.selfRaiseRate ?: config.raiseRate else config.raiseRate
}
