/*
 * Adapts a LevelPlay interstitial to the fusion interstitial contract. The load call creates the
 * LevelPlay object once, and this wrapper is its listener, so each LevelPlay callback becomes an
 * IronSourceFusionAd passed to the matching base-class event. The show call records the placement
 * and registers the impression listener with the shared dispatcher before showing. Closing or a
 * display failure unregisters it. Load has to come first: show returns false while no ad object
 * exists or it is not ready.
 */
package guru.ads.fusion.ironsource

import android.app.Activity
import android.content.Context

import com.ironsource.mediationsdk.impressionData.ImpressionDataListener
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener

import guru.ads.fusion.core.AdConfig
import guru.ads.fusion.core.LoadFailedInfo
import guru.ads.fusion.core.interstitial.GuruInterstitialAd
import guru.ads.fusion.core.interstitial.InterstitialShowRequest
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdType
import guru.ads.fusion.utils.catching

/**
 * A LevelPlay interstitial. The LevelPlay ad object is made on the first load and reused by later
 * loads; its events reach this wrapper, which is its listener.
 */
internal class GuruIronSourceInterstitialAd(
    private val applicationContext: Context,
    internal val adConfig: AdConfig,
    private val impressionDataDispatcher: GuruIronSourceImpressionDataDispatcher
) : GuruInterstitialAd(adConfig.engineId, adConfig.adUnitId, AdPlatform.IronSource),
    LevelPlayInterstitialAdListener {

    /**
     * This is null before the first load and again after destroy. The show call treats null the
     * same as an ad that is not ready.
     */
    private var interstitialAd: LevelPlayInterstitialAd? = null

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
                engineId, AdType.interstitial, adConfig.adUnitId, null, impressionData, placement
            )
        )
    }

    /**
     * The placement is read each time this is called, so every event carries the placement of the
     * latest show, or null before any show.
     */
    private fun fusionAd(adInfo: LevelPlayAdInfo?) =
        IronSourceFusionAd(engineId, AdType.interstitial, adConfig.adUnitId, adInfo, placementName = placement)

    override fun load(): Boolean = catching({
        logDebug("Loading interstitial ad for ${adConfig.adUnitId}")
        // The existing object is reloaded rather than replaced. The listener is set before the
        // first loadAd so that callbacks for this load reach the wrapper.
        val ad = interstitialAd ?: LevelPlayInterstitialAd(adConfig.adUnitId).also {
            it.setListener(this)
            interstitialAd = it
        }
        // The result arrives through onAdLoaded or onAdLoadFailed.
        ad.loadAd()
        true
    }) { e -> logError("load IronSource interstitial ad failed", e) }

    override fun show(activity: Activity, request: InterstitialShowRequest?): Boolean = catching({
        val ad = interstitialAd
        if (ad != null && ad.isAdReady) {
            logDebug("Showing interstitial ad")
            // The placement is stored before registering and showing, so the impression listener
            // and the display events all read this show's placement.
            placement = request?.placement
            // Registration happens before showAd so that an impression reported during the show
            // finds the listener. The dispatcher keeps a set per ad unit id, so showing again does
            // not add this listener twice.
            impressionDataDispatcher.register(adConfig.adUnitId, impressionListener)
            ad.showAd(activity, request?.placement)
            true
        } else {
            logWarn("Interstitial ad not ready to show")
            // This is reached before any load, after destroy, or while loading is still pending.
            // Nothing is registered in this case.
            false
        }
    }) { e -> logError("show IronSource interstitial ad failed", e) }

    /**
     * Clearing the listener keeps later LevelPlay events away from this wrapper. Unregistering
     * covers a destroy that happens mid-show. A later load builds a fresh LevelPlay object.
     */
    override fun destroy(): Boolean {
        interstitialAd?.setListener(null)
        interstitialAd = null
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
                AdType.interstitial,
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
        // This pairs with the registration in show, so a failed show leaves no listener behind.
        impressionDataDispatcher.unregister(adConfig.adUnitId, impressionListener)
        adDisplayFailed(fusionAd(adInfo), IronSourceFusionError(error))
    }

    override fun onAdClicked(adInfo: LevelPlayAdInfo) {
        adClicked(fusionAd(adInfo))
    }

    override fun onAdClosed(adInfo: LevelPlayAdInfo) {
        // Once the ad closes, impressions for this ad unit no longer reach this wrapper until the
        // next show.
        impressionDataDispatcher.unregister(adConfig.adUnitId, impressionListener)
        adHidden(fusionAd(adInfo))
    }
}
