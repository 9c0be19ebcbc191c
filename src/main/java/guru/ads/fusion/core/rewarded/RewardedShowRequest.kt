/*
 * Carries the placement name a rewarded show is reported with.
 */
package guru.ads.fusion.core.rewarded

data class RewardedShowRequest(
    val placement: String? = null
)
