/*
 * Turns each full-screen callback of a loaded AdMob interstitial into the wrapper's matching
 * RelayAd call. Shown becomes displayed, failed to show becomes display failed with the AdError
 * wrapped, clicked stays clicked, and dismissed becomes hidden.
 */
package guru.ads.fusion.admob

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

import guru.ads.fusion.engine.AdType

/**
 * Relays the full-screen events of a loaded AdMob interstitial to its wrapper, with the placement
 * of the last show request.
 */
internal class InterstitialFullScreenCallback(
    private val interstitialAd: GuruAdMobInterstitialAd
) : FullScreenContentCallback() {

    /**
     * Built anew for every event, so it reads the response info and placement at that moment.
     * Either is null while the wrapper holds no ad or no state.
     */
    private fun fusionAd() = AdMobFusionAd(
        interstitialAd.engineId,
        AdType.interstitial,
        interstitialAd.adConfig.adUnitId,
        interstitialAd.interstitialAd?.responseInfo,
        null,
        placementName = interstitialAd.state?.placement
    )

    override fun onAdShowedFullScreenContent() {
        interstitialAd.logDebug("onAdShowedFullScreenContent")
        interstitialAd.adDisplayed(fusionAd())
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        interstitialAd.logWarn("onAdFailedToShowFullScreenContent: code=${adError.code}, message=${adError.message}")
        interstitialAd.adDisplayFailed(fusionAd(), AdMobFusionError(adError))
    }

    override fun onAdClicked() {
        interstitialAd.adClicked(fusionAd())
    }

    override fun onAdDismissedFullScreenContent() {
        interstitialAd.logDebug("onAdDismissedFullScreenContent")
        interstitialAd.adHidden(fusionAd())
    }
}
