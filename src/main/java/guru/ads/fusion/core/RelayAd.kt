package guru.ads.fusion.core

/**
 * Base of the platform ads: relays each platform callback to the listener, as it happens.
 * A null listener drops the event.
 */
abstract class RelayAd(val engineId: Int) {

    var listener: FusionAdListener? = null

    fun adLoaded(ad: FusionAd) {
        listener?.onAdLoaded(ad)
    }

    fun adLoadFailed(info: LoadFailedInfo) {
        listener?.onAdLoadFailed(info)
    }

    fun adDisplayed(ad: FusionAd) {
        listener?.onAdDisplayed(ad)
    }

    fun adDisplayFailed(ad: FusionAd, error: FusionError?) {
        listener?.onAdDisplayFailed(ad, error)
    }

    fun adClicked(ad: FusionAd) {
        listener?.onAdClicked(ad)
    }

    fun adHidden(ad: FusionAd) {
        listener?.onAdHidden(ad)
    }

    fun adRevenuePaid(ad: FusionAd) {
        listener?.onAdRevenuePaid(ad)
    }

    fun adUserRewarded(ad: FusionAd, reward: FusionReward?) {
        listener?.onUserRewarded(ad, reward)
    }
}
