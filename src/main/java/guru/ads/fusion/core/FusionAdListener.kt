package guru.ads.fusion.core

/**
 * Receives an ad's or an engine's events. Every method does nothing unless overridden.
 */
interface FusionAdListener {
    fun onAdLoaded(ad: FusionAd) {}
    fun onAdLoadFailed(loadFailedInfo: LoadFailedInfo) {}
    fun onAdDisplayed(ad: FusionAd) {}
    fun onAdDisplayFailed(ad: FusionAd, error: FusionError?) {}
    fun onAdClicked(ad: FusionAd) {}
    fun onAdHidden(ad: FusionAd) {}
    fun onAdRevenuePaid(ad: FusionAd) {}
    fun onUserRewarded(ad: FusionAd, reward: FusionReward?) {}
}
