/*
 * Defines what each ad platform adapter must provide. It is set up from an AdsProfile through
 * initialize and hands out banner, interstitial, rewarded, MRec and, if overridden, fullscreen
 * native ads for an AdConfig. Every obtain method may return null, and only banner and MRec need
 * an Activity.
 */
package guru.ads.fusion.core

import android.app.Activity
import guru.ads.fusion.core.banner.GuruBannerAd
import guru.ads.fusion.core.fullscreennative.GuruFullscreenNativeAd
import guru.ads.fusion.core.interstitial.GuruInterstitialAd
import guru.ads.fusion.core.mrec.GuruMRecAd
import guru.ads.fusion.core.rewarded.GuruRewardedAd
import guru.ads.fusion.engine.AdPlatform
import org.json.JSONException

abstract class GuruAdsSdk {

    abstract val adPlatform: AdPlatform

    /**
     * May throw JSONException. The outcome comes back through the callback with this instance and
     * a Boolean.
     */
    @Throws(JSONException::class)
    abstract fun initialize(
        adsProfile: AdsProfile,
        callback: (GuruAdsSdk, Boolean) -> Unit
    )

    abstract fun obtainBannerAd(activity: Activity, adConfig: AdConfig): GuruBannerAd?

    abstract fun obtainInterstitialAd(adConfig: AdConfig): GuruInterstitialAd?

    abstract fun obtainRewardedAd(adConfig: AdConfig): GuruRewardedAd?

    abstract fun obtainMRecAd(activity: Activity, adConfig: AdConfig): GuruMRecAd?

    open fun obtainFullscreenNativeAd(adConfig: AdConfig): GuruFullscreenNativeAd? {
        // A platform that does not override this offers no fullscreen native ads.
        return null
    }

    abstract fun processCrossAction(adsCrossAction: AdsCrossAction): Boolean
}
