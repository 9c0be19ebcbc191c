/*
 * Adapts a LevelPlay rewarded ad to the fusion rewarded contract. The load call creates the
 * LevelPlay object once and sets this wrapper as its listener. Each callback is turned into an
 * IronSourceFusionAd and passed to the matching base-class event, and a granted reward is wrapped
 * in IronSourceFusionReward. The show call stores the placement and registers with the shared
 * impression dispatcher before showing. Closing or a display failure unregisters, so show must
 * follow a successful load.
 */
package guru.ads.fusion.ironsource

import android.app.Activity
import android.content.Context

import com.ironsource.mediationsdk.impressionData.ImpressionDataListener
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.rewarded.LevelPlayReward
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener

import guru.ads.fusion.core.AdConfig
import guru.ads.fusion.core.LoadFailedInfo
import guru.ads.fusion.core.rewarded.GuruRewardedAd
import guru.ads.fusion.core.rewarded.RewardedShowRequest
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdType
import guru.ads.fusion.utils.catching

/**
 * A LevelPlay rewarded ad. The LevelPlay ad object is made on the first load and reused by later
 * loads; its events reach this wrapper, which is its listener.
 */
internal class GuruIronSourceRewardedAd(
    private val applicationContext: Context,
    internal val adConfig: AdConfig,
    private val impressionDataDispatcher: GuruIronSourceImpressionDataDispatcher
) : GuruRewardedAd(adConfig.engineId, adConfig.adUnitId, AdPlatform.IronSource),
    LevelPlayRewardedAdListener {

    /**
     * This is null before the first load and after destroy. The show call reports false in both
     * cases.
     */
    private var rewardedAd: LevelPlayRewardedAd? = null

    /**
     * The placement of the last show, carried by the events of that show.
     */
    private var placement: String? = null

    /**
     * Registered with the dispatcher from show until the ad closes or fails to show, so only the
     * showing ad reports the paid impression.
     */
    private val impressionListener = ImpressionDataListener { impressionData ->
        adRevenuePaid(
            IronSourceFusionAd(
                engineId, AdType.rewarded, adConfig.adUnitId, null, impressionData, placement
            )
        )
    }

    /**
     * The placement is read at call time, so events carry the latest show's placement, or null if
     * nothing has been shown yet.
     */
    private fun fusionAd(adInfo: LevelPlayAdInfo?) =
        IronSourceFusionAd(engineId, AdType.rewarded, adConfig.adUnitId, adInfo, placementName = placement)

    override fun load(): Boolean = catching({
        logDebug("Loading rewarded ad for ${adConfig.adUnitId}")
        // A second load reuses this object rather than building another. The listener is attached
        // before the first loadAd so that its callbacks reach this wrapper.
        val ad = rewardedAd ?: LevelPlayRewardedAd(adConfig.adUnitId).also {
            it.setListener(this)
            rewardedAd = it
        }
        // The result arrives through onAdLoaded or onAdLoadFailed.
        ad.loadAd()
        true
    }) { e -> logError("load IronSource rewarded ad failed", e) }

    override fun show(activity: Activity, request: RewardedShowRequest?): Boolean = catching({
        val ad = rewardedAd
        if (ad != null && ad.isAdReady) {
            logDebug("Showing rewarded ad")
            // The placement is stored first so the impression listener, the reward and the close
            // events all see this show's placement.
            placement = request?.placement
            // Registration happens before showAd so that impressions during the show are caught.
            // The dispatcher stores listeners in a set per ad unit id, so repeated shows do not
            // duplicate this listener.
            impressionDataDispatcher.register(adConfig.adUnitId, impressionListener)
            ad.showAd(activity, request?.placement)
            true
        } else {
            logWarn("Rewarded ad not ready to show")
            // This happens when nothing was loaded, the ad was destroyed, or loading has not
            // finished. No listener is registered.
            false
        }
    }) { e -> logError("show IronSource rewarded ad failed", e) }

    /**
     * Detaching the listener stops later LevelPlay callbacks from reaching this wrapper.
     * Unregistering handles a destroy during a show. The next load creates a new LevelPlay object.
     */
    override fun destroy(): Boolean {
        rewardedAd?.setListener(null)
        rewardedAd = null
        impressionDataDispatcher.unregister(adConfig.adUnitId, impressionListener)
        return true
    }

    override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
        logDebug("onAdLoaded")
        adLoaded(fusionAd(adInfo))
    }

    override fun onAdLoadFailed(error: LevelPlayAdError) {
        logError("onAdLoadFailed: code=${error.errorCode}, message=${error.errorMessage}")
        adLoadFailed(
            LoadFailedInfo(
                engineId,
                AdPlatform.IronSource,
                AdType.rewarded,
                adConfig.adUnitId,
                IronSourceFusionError(error)
            )
        )
    }

    override fun onAdDisplayed(adInfo: LevelPlayAdInfo) {
        adDisplayed(fusionAd(adInfo))
    }

    override fun onAdDisplayFailed(error: LevelPlayAdError, adInfo: LevelPlayAdInfo) {
        logError("onAdDisplayFailed: code=${error.errorCode}, message=${error.errorMessage}")
        // This undoes the registration made in show, because no close follows a failed display
        // here.
        impressionDataDispatcher.unregister(adConfig.adUnitId, impressionListener)
        adDisplayFailed(fusionAd(adInfo), IronSourceFusionError(error))
    }

    override fun onAdClicked(adInfo: LevelPlayAdInfo) {
        adClicked(fusionAd(adInfo))
    }

    /**
     * The reward is passed on with the ad info of this show. Its amount and name are only logged
     * here, not interpreted.
     */
    override fun onAdRewarded(reward: LevelPlayReward, adInfo: LevelPlayAdInfo) {
        logDebug("User earned reward: ${reward.amount} ${reward.name}")
        adUserRewarded(fusionAd(adInfo), IronSourceFusionReward(reward))
    }

    override fun onAdClosed(adInfo: LevelPlayAdInfo) {
        // From here on, impressions for this ad unit skip this wrapper until it is shown again.
        impressionDataDispatcher.unregister(adConfig.adUnitId, impressionListener)
        adHidden(fusionAd(adInfo))
    }
}
