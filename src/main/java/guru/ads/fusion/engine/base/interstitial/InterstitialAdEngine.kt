/*
 * Fixes the fullscreen engine to interstitial ads and adds analytics: after the base handling of a
 * load or a display, the ad's unit id is reported.
 */
package guru.ads.fusion.engine.base.interstitial

import android.content.Context

import guru.ads.fusion.core.FusionAd
import guru.ads.fusion.core.interstitial.InterstitialShowRequest
import guru.ads.fusion.engine.AdType
import guru.ads.fusion.utils.SdkAnalyticsEvents

abstract class InterstitialAdEngine protected constructor(
    applicationContext: Context,
    id: Int,
    strategyName: String
) : FullscreenAdEngine<InterstitialShowRequest>(
    applicationContext, id, AdType.interstitial, strategyName
) {

    /** Every interstitial engine reports its loads and impressions to the SDK's analytics. */
    override fun adLoaded(ad: FusionAd) {
        // The base handling runs first, so the event is sent only if it returns normally.
        super.adLoaded(ad)
        SdkAnalyticsEvents.iadsLoaded(ad.adUnitId)
    }

    override fun adDisplayed(ad: FusionAd) {
        super.adDisplayed(ad)
        SdkAnalyticsEvents.iadsImp(ad.adUnitId)
    }
}
