/*
 * Wraps one GuruBannerAd in an engine. Each request is posted to the engine's handler, so the
 * banner is called in the order the requests were posted. The banner's listener forwards each
 * callback to the engine's method of the same name. The engine registers with the
 * EngineAwareRegistry when it is built and unregisters on destroy, which is how it receives
 * orientation updates until then.
 */
package guru.ads.fusion.engine.base.banner

import android.content.Context

import guru.ads.fusion.core.FusionAd
import guru.ads.fusion.core.FusionAdListener
import guru.ads.fusion.core.FusionError
import guru.ads.fusion.core.LoadFailedInfo
import guru.ads.fusion.core.banner.BannerShowRequest
import guru.ads.fusion.core.banner.GuruBannerAd
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.EngineAware
import guru.ads.fusion.engine.EngineAwareRegistry

/**
 * Strategy 0: one banner of one platform. Each request runs on the engine's looper (the main one),
 * where the banner's views live; the banner's callbacks go straight to the listener.
 */
class DefaultBannerAdEngine(
    private val engineAwareRegistry: EngineAwareRegistry,
    context: Context,
    engineId: Int,
    private val bannerAd: GuruBannerAd
) : BannerAdEngine(context, engineId, "Default"), EngineAware {

    init {
        // The listener is set in init, so the relay is in place before any load can be posted, and
        // it replaces any listener set earlier.
        bannerAd.listener = object : FusionAdListener {
            override fun onAdLoaded(ad: FusionAd) = adLoaded(ad)
            override fun onAdLoadFailed(loadFailedInfo: LoadFailedInfo) = adLoadFailed(loadFailedInfo)
            override fun onAdDisplayed(ad: FusionAd) = adDisplayed(ad)
            override fun onAdDisplayFailed(ad: FusionAd, error: FusionError?) = adDisplayFailed(ad, error)
            override fun onAdClicked(ad: FusionAd) = adClicked(ad)
            override fun onAdHidden(ad: FusionAd) = adHidden(ad)
            override fun onAdRevenuePaid(ad: FusionAd) = adRevenuePaid(ad)
        }
        engineAwareRegistry.registerAware(this)
    }

    override val supportedAdPlatforms: Set<AdPlatform>
        get() = setOf(bannerAd.adPlatform)

    override fun requestLoad() {
        // A false return is only logged; the engine hears of a failure only through the listener.
        handler.post { if (!bannerAd.load()) logWarn("load returns false") }
    }

    override fun requestShow(request: BannerShowRequest?) {
        handler.post { if (!bannerAd.show(request)) logWarn("show returns false") }
    }

    override fun requestHide() {
        handler.post { bannerAd.hide() }
    }

    override fun requestDestroy() {
        // Unregistering runs at once, but the destroy is posted, so the registry drops this engine
        // before the banner is destroyed on the looper.
        engineAwareRegistry.unregisterAware(this)
        handler.post { bannerAd.destroy() }
    }

    override fun onOrientationUpdate(orientation: Int) {
        // Posted like the other requests, so it runs after any show or hide queued before it.
        handler.post { bannerAd.updateOrientation(orientation) }
    }
}
