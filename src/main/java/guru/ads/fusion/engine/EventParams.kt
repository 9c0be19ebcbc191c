package guru.ads.fusion.engine

import guru.ads.fusion.core.FusionAd
import guru.ads.fusion.core.FusionError
import guru.ads.fusion.core.FusionReward
import guru.ads.fusion.core.LoadFailedInfo

/**
 * What an ad event carries into an engine's state machine: the ad, the id of the bidder (or ad)
 * it came from, and the failure or reward when there is one.
 */
data class EventParams(
    val ad: FusionAd?,
    val id: Int = 0,
    val loadFailedInfo: LoadFailedInfo? = null,
    val displayFailedInfo: FusionError? = null,
    val reward: FusionReward? = null
)
