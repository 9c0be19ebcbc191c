/*
 * Carries the placement name a fullscreen native show is reported with.
 */
package guru.ads.fusion.core.fullscreennative

data class FullscreenNativeShowRequest(
    val placement: String? = null
)
