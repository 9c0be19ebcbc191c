/*
 * Turns each full-screen callback of a loaded AdMob rewarded ad into the wrapper's matching
 * RelayAd call. Shown becomes displayed, failed to show becomes display failed with the AdError
 * wrapped, clicked stays clicked, and dismissed becomes hidden.
 */
package guru.ads.fusion.admob

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

import guru.ads.fusion.engine.AdType

/**
 * Relays the full-screen events of a loaded AdMob rewarded ad to its wrapper, with the placement
 * of the last show request.
 */
internal class AdFullScreenCallback(
    private val rewardedAd: GuruAdMobRewardedAd
) : FullScreenContentCallback() {

    /**
     * Built anew for every event, so it carries the response info and placement current at that
     * moment. Either is null while the wrapper holds no ad or no state, and the ad value is always
     * null.
     */
    private fun fusionAd() = AdMobFusionAd(
        engineId = rewardedAd.engineId,
        adType = AdType.rewarded,
        adUnitId = rewardedAd.adConfig.adUnitId,
        responseInfo = rewardedAd.rewardedAd?.responseInfo,
        adValue = null,
        placementName = rewardedAd.state?.placement
    )

    override fun onAdShowedFullScreenContent() {
        rewardedAd.logDebug("onAdShowedFullScreenContent")
        rewardedAd.adDisplayed(fusionAd())
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        rewardedAd.logWarn("onAdFailedToShowFullScreenContent: code=${adError.code}, message=${adError.message}")
        rewardedAd.adDisplayFailed(fusionAd(), AdMobFusionError(adError))
    }

    override fun onAdClicked() {
        rewardedAd.adClicked(fusionAd())
    }

    override fun onAdDismissedFullScreenContent() {
        rewardedAd.logDebug("onAdDismissedFullScreenContent")
        rewardedAd.adHidden(fusionAd())
    }
}
