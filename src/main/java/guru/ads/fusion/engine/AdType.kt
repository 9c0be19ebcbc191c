package guru.ads.fusion.engine

/**
 * The ad formats. name is the constant's name; label is the format written to analytics events.
 */
enum class AdType(val label: String) {
    banner("banner"),
    interstitial("interstitial"),
    rewarded("rewarded"),
    mRec("mrec"),
    fullscreenNative("fullscreen_native")
}
