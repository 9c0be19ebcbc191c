/*
 * Turns the AdListener callbacks of a banner's AdView into the wrapper's RelayAd calls: loaded,
 * load failed, clicked, and the impression reported as displayed. Events that name an ad build it
 * from the AdView's current response info and the wrapper's current show request.
 */
package guru.ads.fusion.admob

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

import guru.ads.fusion.core.LoadFailedInfo
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdType

/**
 * Relays the events of a banner's AdView to its wrapper; the impression is reported as displayed.
 */
internal class BannerAdListener(
    private val bannerAd: GuruAdMobBannerAd,
    private val adView: AdView
) : AdListener() {

    /**
     * Positional arguments are engine id, format, unit, response info and then a null ad value.
     * Placement stays null until a show has been requested.
     */
    private fun fusionAd() = AdMobFusionAd(
        bannerAd.engineId,
        AdType.banner,
        bannerAd.adConfig.adUnitId,
        adView.responseInfo,
        null,
        placementName = bannerAd.showRequest?.placement
    )

    override fun onAdLoaded() {
        bannerAd.logDebug("Banner ad loaded")
        bannerAd.adLoaded(fusionAd())
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        bannerAd.logWarn("onAdFailedToLoad: code=${loadAdError.code}, message=${loadAdError.message}")
        // A failure has no ad to name, so it reports engine, platform, format and unit, with the
        // LoadAdError wrapped so its code, message and domain reach the listener.
        bannerAd.adLoadFailed(
            LoadFailedInfo(
                bannerAd.engineId,
                AdPlatform.AdMob,
                AdType.banner,
                bannerAd.adConfig.adUnitId,
                AdMobFusionError(loadAdError)
            )
        )
    }

    override fun onAdImpression() {
        bannerAd.adDisplayed(fusionAd())
    }

    override fun onAdClicked() {
        bannerAd.adClicked(fusionAd())
    }
}
