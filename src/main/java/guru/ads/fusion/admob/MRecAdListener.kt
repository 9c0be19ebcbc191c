/*
 * Turns the AdListener callbacks of an MRec's AdView into the wrapper's RelayAd calls: loaded,
 * load failed, clicked, and the impression reported as displayed. Loaded and load failed are also
 * written to the wrapper's log.
 */
package guru.ads.fusion.admob

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

import guru.ads.fusion.core.LoadFailedInfo
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdType

/**
 * Relays the events of an MRec's AdView to its wrapper; the impression is reported as displayed.
 */
internal class MRecAdListener(
    private val mrecAd: GuruAdMobMRecAd,
    private val adView: AdView
) : AdListener() {

    /**
     * Built anew per event from the AdView's current response info. Placement comes from the
     * wrapper's current show request and is null before any show; the ad value is always null.
     */
    private fun fusionAd() = AdMobFusionAd(
        engineId = mrecAd.engineId,
        adType = AdType.mRec,
        adUnitId = mrecAd.adConfig.adUnitId,
        responseInfo = adView.responseInfo,
        adValue = null,
        placementName = mrecAd.showRequest?.placement
    )

    override fun onAdLoaded() {
        mrecAd.logDebug("MREC ad loaded")
        mrecAd.adLoaded(fusionAd())
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        mrecAd.logWarn("onAdFailedToLoad: code=${loadAdError.code}, message=${loadAdError.message}")
        // A failure carries no ad: only engine, platform, format and unit, with the LoadAdError
        // wrapped so its code, message and domain reach the listener.
        mrecAd.adLoadFailed(
            LoadFailedInfo(
                engineId = mrecAd.engineId,
                adPlatform = AdPlatform.AdMob,
                adType = AdType.mRec,
                adUnitId = mrecAd.adConfig.adUnitId,
                error = AdMobFusionError(loadAdError)
            )
        )
    }

    override fun onAdImpression() {
        mrecAd.adDisplayed(fusionAd())
    }

    override fun onAdClicked() {
        mrecAd.adClicked(fusionAd())
    }
}
