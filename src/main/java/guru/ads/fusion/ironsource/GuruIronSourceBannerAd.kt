/*
 * Drives a LevelPlay banner view. Load creates a fresh view and registers for impression data.
 * Show builds a full-screen FrameLayout holding the view at the requested edge and adds it to the
 * activity. Hide makes the view gone and pauses refresh, and destroy releases both the view and
 * the container. The container is found again by a generated view id, so its presence tells show
 * and updateOrientation whether to rebuild, while the latest showRequest sets position, offset and
 * the placement on events.
 */
package guru.ads.fusion.ironsource

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.ironsource.mediationsdk.impressionData.ImpressionDataListener
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.LevelPlayAdSize
import com.unity3d.mediation.banner.LevelPlayBannerAdView
import com.unity3d.mediation.banner.LevelPlayBannerAdViewListener

import guru.ads.fusion.core.AdConfig
import guru.ads.fusion.core.LoadFailedInfo
import guru.ads.fusion.core.banner.BannerShowRequest
import guru.ads.fusion.core.banner.GuruBannerAd
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdType
import guru.ads.fusion.engine.BannerPosition
import guru.ads.fusion.engine.ScreenOrientation
import guru.ads.fusion.utils.BannerCoordinator
import guru.ads.fusion.utils.catching

import kotlin.math.min

/**
 * A LevelPlay banner view, placed as the AdMob banner is: in a full-screen container at the
 * requested edge. Paid impressions reach it through the dispatcher while it is loaded.
 */
internal class GuruIronSourceBannerAd(
    internal val activity: Activity,
    internal val adConfig: AdConfig,
    private val impressionDataDispatcher: GuruIronSourceImpressionDataDispatcher
) : GuruBannerAd(adConfig.engineId, adConfig.adUnitId, AdPlatform.IronSource),
    LevelPlayBannerAdViewListener {
    /**
     * The last request passed to show. Show compares against it to decide whether to rebuild, and
     * its placement goes on every event.
     */
    internal var showRequest: BannerShowRequest? = null
    /**
     * Null before the first load and after destroy; each load replaces it with a new view.
     */
    internal var bannerAd: LevelPlayBannerAdView? = null

    /**
     * A view with this id in the activity is the attached banner container.
     */
    private val id = View.generateViewId()

    /**
     * The last orientation seen by updateOrientation. It starts at 0, so the first update with any
     * other value rebuilds an attached container.
     */
    private var orientation: Int = 0

    /**
     * With no request, the banner sits at the bottom edge with no offset.
     */
    private val bannerOffset get() = showRequest?.offset ?: 0f
    private val bannerPosition get() = showRequest?.position ?: BannerPosition.bottom

    /**
     * Registered with the dispatcher on load and removed on destroy. Each impression becomes a
     * revenue event carrying the current placement and no LevelPlayAdInfo.
     */
    private val impressionListener = ImpressionDataListener { impressionData ->
        adRevenuePaid(
            IronSourceFusionAd(
                engineId, AdType.banner, adConfig.adUnitId, null, impressionData, showRequest?.placement
            )
        )
    }

    /**
     * Built anew for each callback, so the placement is the one from the latest show.
     */
    private fun fusionAd(adInfo: LevelPlayAdInfo?) = IronSourceFusionAd(
        engineId, AdType.banner, adConfig.adUnitId, adInfo, placementName = showRequest?.placement
    )

    /**
     * Releases the view and detaches its container, so a later show builds a fresh container.
     */
    private fun internalDestroy(): Boolean = catching({
        logInfo("destroy")
        impressionDataDispatcher.unregister(adConfig.adUnitId, impressionListener)
        bannerAd?.destroy()
        bannerAd = null
        // When no container is attached, this step is skipped.
        activity.findViewById<ViewGroup>(id)?.run {
            (this.parent as? ViewGroup)?.removeView(this)
        }
        true
    }) { e -> logError("destroy IronSource Banner ad failed", e) }

    override fun destroy(): Boolean = internalDestroy()

    override fun hide(): Boolean = catching({
        // The view is hidden only while the container is attached; auto-refresh is paused either
        // way when a view exists.
        if (activity.findViewById<View>(id) != null) {
            if (bannerAd!!.visibility != View.GONE) {
                bannerAd!!.visibility = View.GONE
            }
        }
        bannerAd?.pauseAutoRefresh()
        true
    }) { e -> logError("hide IronSource Banner ad failed", e) }

    override fun load(): Boolean = catching({
        logDebug("Loading banner ad for ${adConfig.adUnitId}")

        // A repeated load replaces the old view and removes its container.
        if (bannerAd != null) {
            logWarn("duplicated load, destroy last")
            // This also detaches the container and unregisters the listener, which is registered
            // again below.
            internalDestroy()
        }

        bannerAd = LevelPlayBannerAdView(activity, adConfig.adUnitId).apply {
            setAdSize(LevelPlayAdSize.BANNER)
            setBannerListener(this@GuruIronSourceBannerAd)
        }
        impressionDataDispatcher.register(adConfig.adUnitId, impressionListener)
        // The result arrives through onAdLoaded or onAdLoadFailed; true here only means the
        // request was made.
        bannerAd?.loadAd()
        true
    }) { e -> logError("load IronSource Banner ad failed", e) }

    override fun show(request: BannerShowRequest?): Boolean = catching({
        var bannerContainer: ViewGroup? = activity.findViewById(id)
        // Compared with equals, so an equal request keeps the attached container, while any
        // change, including to or from null, rebuilds it.
        val parameterChanged = request != showRequest
        showRequest = request

        if (bannerContainer != null && parameterChanged) {
            logInfo("Parameters changed! Re-attaching view!")
            // The old container leaves the activity, so the one built below takes its id without a
            // duplicate.
            bannerContainer.removeAllViews()
            (bannerContainer.parent as ViewGroup).removeView(bannerContainer)
            bannerContainer = null
        }

        if (bannerContainer == null) {
            // 50dp banner height in pixels; the width is the shorter screen side.
            val density = activity.resources.displayMetrics.density
            val bannerSizePx = 50f * density
            val bannerSize = bannerSizePx.toInt()
            val displayMetrics = activity.resources.displayMetrics
            // Example: a 1080x2340 screen gives a width of 1080 in either orientation, and at
            // density 3 a height of 150 px.
            val width = min(displayMetrics.widthPixels, displayMetrics.heightPixels)

            bannerContainer = FrameLayout(activity).apply {
                id = this@GuruIronSourceBannerAd.id
                BannerCoordinator.compatWindowInsets(activity.window, this, request)
            }

            logInfo("BannerAd show!!! bannerSize:${width}x${bannerSize}")
            // For start, the view is turned 90 degrees about its centre, so it is shifted by half
            // its height less half its width to sit flush on that edge, then moved in by the
            // offset. Example: width 1080 and height 150 give 75 - 540 = -465. With no view, the
            // gravity is CENTER.
            val gravity = bannerAd?.let {
                when (bannerPosition) {
                    BannerPosition.start -> {
                        it.translationX = (bannerSizePx * 0.5f) - (width * 0.5f) + bannerOffset
                        it.translationY = 0f
                        it.rotation = 90f
                        Gravity.START or Gravity.CENTER_VERTICAL
                    }

                    BannerPosition.end -> {
                        it.translationX = (width * 0.5f) - (bannerSizePx * 0.5f) - bannerOffset
                        it.translationY = 0f
                        it.rotation = 270f
                        Gravity.END or Gravity.CENTER_VERTICAL
                    }

                    BannerPosition.top -> {
                        // Top moves inward by the offset; the bottom case below negates it so the
                        // offset also points inward.
                        it.translationY = bannerOffset
                        it.translationX = 0f
                        it.rotation = 0f
                        Gravity.TOP or Gravity.CENTER_HORIZONTAL
                    }

                    else -> {
                        it.translationY = -bannerOffset
                        it.translationX = 0f
                        it.rotation = 0f
                        Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                    }
                }
            } ?: Gravity.CENTER

            // Before a load there is no view: addView throws, and the container is not attached.
            bannerContainer.addView(bannerAd, FrameLayout.LayoutParams(width, bannerSize).apply {
                this.gravity = gravity
            })
            // Laid over the existing content at full size; the banner reaches its edge through the
            // gravity set above.
            activity.addContentView(
                bannerContainer,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
        }
        // Reached for both a new and a kept container, so an equal request only makes a hidden
        // banner visible again and resumes refresh.
        bannerAd!!.visibility = View.VISIBLE
        bannerAd?.resumeAutoRefresh()
        true
    }) { e -> logError("show IronSource Banner ad failed", e) }

    override fun updateOrientation(@ScreenOrientation orientation: Int): Boolean = catching({
        val bannerContainer: ViewGroup? = activity.findViewById(id)
        // Only an attached container is rebuilt; a shown banner is shown again in it.
        if (this.orientation != orientation && bannerContainer != null) {
            // After the container is dropped, show finds none and builds one with the current
            // screen measures; the same request is passed, so it counts as unchanged.
            val wasVisible = bannerAd!!.visibility != View.GONE
            bannerAd!!.visibility = View.GONE

            bannerContainer.removeAllViews()
            (bannerContainer.parent as ViewGroup).removeView(bannerContainer)

            if (wasVisible) {
                show(showRequest)
            }
        }
        // Stored even when no container was attached, so a later update with the same value does
        // nothing.
        this.orientation = orientation
        true
    }) { e -> logError("updateOrientation IronSource Banner ad failed", e) }

    override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
        logDebug("Banner ad loaded")
        adLoaded(fusionAd(adInfo))
    }

    override fun onAdLoadFailed(error: LevelPlayAdError) {
        logWarn("onAdLoadFailed: code=${error.errorCode}, message=${error.errorMessage}")
        adLoadFailed(
            LoadFailedInfo(
                engineId,
                AdPlatform.IronSource,
                AdType.banner,
                adConfig.adUnitId,
                IronSourceFusionError(error)
            )
        )
    }

    override fun onAdDisplayed(adInfo: LevelPlayAdInfo) {
        adDisplayed(fusionAd(adInfo))
    }

    override fun onAdClicked(adInfo: LevelPlayAdInfo) {
        adClicked(fusionAd(adInfo))
    }
}
