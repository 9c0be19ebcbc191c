package guru.ads.fusion.max.fullscreennative

import guru.ads.fusion.max.GuruMaxFullscreenNativeAd

/**
 * Hands a fullscreen native ad to FullscreenNativeActivity, which is started with the ad unit id
 * alone.
 */
internal object NativeAdHolder {
    private val ads = HashMap<String, GuruMaxFullscreenNativeAd>()

    fun putFullscreenNativeAd(ad: GuruMaxFullscreenNativeAd) {
        ads[ad.adUnitId] = ad
    }

    fun getFullscreenNativeAd(adUnitId: String): GuruMaxFullscreenNativeAd? = ads[adUnitId]

    fun removeFullscreenNativeAd(adUnitId: String) {
        ads.remove(adUnitId)
    }
}
