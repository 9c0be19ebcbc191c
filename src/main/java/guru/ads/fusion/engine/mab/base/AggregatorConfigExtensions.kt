package guru.ads.fusion.engine.mab.base

import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdUnitSpec
import guru.ads.fusion.engine.AggregatorConfig
import kotlin.math.abs

/**
 * AdMob aggregators get a single retry until the next ad is shown.
 */
internal fun AggregatorConfig.deferRetryUntilShown(): Boolean {
    return this.adPlatform == AdPlatform.AdMob.name
}

internal fun AggregatorConfig.selectAdUnitSpec(
    floor: Double,
    useSelfRaise: Boolean = false
): AdUnitSpec? {
    // A null result makes the caller skip this bid.
    if (adUnitIds.isEmpty()) {
        return null
    }

    val raiseRate = if (useSelfRaise) selfRaiseRate ?: raiseRate else raiseRate
    // Example: floor 2.0 with raiseRate 1.2 gives 2.4.
    val raisedFloor = floor * raiseRate

    // Index of the first ad unit whose floor reaches raisedFloor
    val insertionIndex = adUnitIds.indexOfFirst { it.floor >= raisedFloor }

    return when (insertionIndex) {
        -1 -> {
            // No floor reaches raisedFloor, take the last one
            adUnitIds.last()
        }
        0 -> {
            // The first floor already reaches raisedFloor
            adUnitIds.first()
        }
        else -> {
            // Pick whichever of the two neighbouring floors is closer
            val upperSpec = adUnitIds[insertionIndex]
            val lowerSpec = adUnitIds[insertionIndex - 1]

            // Example: unit floors 1, 2, 3 and a raisedFloor of 2.4 give an index of 2. Since |2.4
            // - 3| = 0.6 > |2 - 2.4| = 0.4, the floor-2 unit is chosen. A tie picks
            // adUnitIds[insertionIndex].
            if (abs(raisedFloor - upperSpec.floor) <= abs(lowerSpec.floor - raisedFloor)) {
                upperSpec
            } else {
                lowerSpec
            }
        }
    }
}
