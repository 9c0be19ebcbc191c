/*
 * Wraps one GuruMRecAd the way the banner engine wraps its banner. Load, show, hide and destroy
 * are posted to the engine's handler, and the MRec's callbacks are relayed to the engine's
 * matching methods. Unlike the banner engine, it takes no orientation updates and joins no
 * registry.
 */
package guru.ads.fusion.engine.base.mrec

import android.content.Context

import guru.ads.fusion.core.FusionAd
import guru.ads.fusion.core.FusionAdListener
import guru.ads.fusion.core.FusionError
import guru.ads.fusion.core.LoadFailedInfo
import guru.ads.fusion.core.mrec.GuruMRecAd
import guru.ads.fusion.core.mrec.MRecShowRequest
import guru.ads.fusion.engine.AdPlatform

/**
 * Strategy 0: one MRec of one platform. Each request runs on the engine's looper (the main one),
 * where the MRec's views live; the MRec's callbacks go straight to the listener.
 */
class DefaultMRecAdEngine(
    context: Context,
    engineId: Int,
    private val mrecAd: GuruMRecAd
) : MRecAdEngine(context, engineId, "Default") {

    init {
        // The listener is set in init, so the relay is in place before any load can be posted.
        mrecAd.listener = object : FusionAdListener {
            override fun onAdLoaded(ad: FusionAd) = adLoaded(ad)
            override fun onAdLoadFailed(loadFailedInfo: LoadFailedInfo) = adLoadFailed(loadFailedInfo)
            override fun onAdDisplayed(ad: FusionAd) = adDisplayed(ad)
            override fun onAdDisplayFailed(ad: FusionAd, error: FusionError?) = adDisplayFailed(ad, error)
            override fun onAdClicked(ad: FusionAd) = adClicked(ad)
            override fun onAdHidden(ad: FusionAd) = adHidden(ad)
            override fun onAdRevenuePaid(ad: FusionAd) = adRevenuePaid(ad)
        }
    }

    override val supportedAdPlatforms: Set<AdPlatform>
        get() = setOf(mrecAd.adPlatform)

    override fun requestLoad() {
        // A false return is only logged; the engine hears of a failure only through the listener.
        handler.post { if (!mrecAd.load()) logWarn("load returns false") }
    }

    override fun requestShow(request: MRecShowRequest?) {
        handler.post { if (!mrecAd.show(request)) logWarn("show returns false") }
    }

    override fun requestHide() {
        handler.post { mrecAd.hide() }
    }

    override fun requestDestroy() {
        // Destroy is posted too, so it runs after any load or show queued before it.
        handler.post { mrecAd.destroy() }
    }
}
