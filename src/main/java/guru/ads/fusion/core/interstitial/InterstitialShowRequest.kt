/*
 * Carries the placement name an interstitial show is reported with.
 */
package guru.ads.fusion.core.interstitial

data class InterstitialShowRequest(
    val placement: String? = null
)
