/*
 * Shows a LevelPlay medium-rectangle view inside a full-screen FrameLayout that is added over the
 * activity content and found again through a generated view id. The load call builds the view and
 * registers for paid impressions. The show call builds or reuses the container and makes the view
 * visible, while hide only changes visibility. Destroy, a changed show request, or an orientation
 * change detaches the container, and the next show rebuilds it from the current request's offsets.
 * LevelPlay callbacks are turned into IronSourceFusionAd events that carry the current request's
 * placement.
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
import guru.ads.fusion.core.mrec.GuruMRecAd
import guru.ads.fusion.core.mrec.MRecShowRequest
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdType
import guru.ads.fusion.engine.ScreenOrientation
import guru.ads.fusion.utils.catching

/**
 * A LevelPlay banner view of MREC size, placed as the AdMob MRec is: 300x250 dp in a full-screen
 * container, offset in pixels from the top-left corner. Paid impressions reach it through the
 * dispatcher while it is loaded.
 */
@Suppress("MagicNumber")
internal class GuruIronSourceMRecAd(
    internal val activity: Activity,
    internal val adConfig: AdConfig,
    private val impressionDataDispatcher: GuruIronSourceImpressionDataDispatcher
) : GuruMRecAd(adConfig.engineId, adConfig.adUnitId, AdPlatform.IronSource),
    LevelPlayBannerAdViewListener {
    /**
     * Given to the wrapper FrameLayout, so findViewById(id) finds the container show attaches.
     */
    private val id = View.generateViewId()
    /**
     * This is null until load and again after destroy. The hide, show and updateOrientation calls
     * dereference it with !!, so they rely on a prior load.
     */
    private var mrecAd: LevelPlayBannerAdView? = null
    /**
     * Holds the last request given to show. It is compared by show to decide whether to rebuild,
     * and it supplies the offsets and the event placement.
     */
    internal var showRequest: MRecShowRequest? = null

    /**
     * Holds the last orientation passed to updateOrientation, starting at 0.
     */
    @ScreenOrientation
    private var orientation: Int = 0

    /**
     * Offsets are in pixels and are 0 when no request has been given.
     */
    private val horizontalOffset: Float get() = showRequest?.horizontalOffset ?: 0f
    private val verticalOffset: Float get() = showRequest?.verticalOffset ?: 0f

    /**
     * Registered at load and unregistered in destroy, so any paid impression for this ad unit
     * reaches this ad while it is loaded, tagged with the current request's placement.
     */
    private val impressionListener = ImpressionDataListener { impressionData ->
        adRevenuePaid(
            IronSourceFusionAd(
                engineId, AdType.mRec, adConfig.adUnitId, null, impressionData, showRequest?.placement
            )
        )
    }

    /**
     * The placement is read when this is called, so events follow the most recent show request.
     */
    private fun fusionAd(adInfo: LevelPlayAdInfo?) = IronSourceFusionAd(
        engineId, AdType.mRec, adConfig.adUnitId, adInfo, placementName = showRequest?.placement
    )

    /**
     * Releases the view and detaches its container, so a later show builds a fresh container.
     */
    override fun destroy() = catching(
        block = {
            impressionDataDispatcher.unregister(adConfig.adUnitId, impressionListener)
            mrecAd?.destroy()
            mrecAd = null
            activity.findViewById<ViewGroup>(id)?.also { container ->
                (container.parent as? ViewGroup)?.removeView(container)
            }
            true
        },
        onError = { exception ->
            logError("destroy IronSource Mrec ad failed", exception)
        }
    )

    /**
     * Only visibility changes and the container stays attached, so a later show with an equal
     * request just makes the view visible again. With no container attached, nothing happens.
     */
    override fun hide() = catching(
        block = {
            if (activity.findViewById<View>(id) != null && mrecAd!!.visibility != View.GONE) {
                // GONE rather than INVISIBLE, so updateOrientation treats the ad as not shown and
                // will not reshow it.
                mrecAd!!.visibility = View.GONE
            }
            true
        },
        onError = { exception ->
            logError("hide IronSource Mrec ad failed", exception)
        }
    )

    override fun load() = catching(
        block = {
            logDebug("Loading MREC ad for ${adConfig.adUnitId}")

            // A repeated load replaces the old view and removes its container.
            if (mrecAd != null) {
                // The destroy call unregisters the impression listener, which is registered again
                // below. It also removes the container holding the old view, so the next show
                // builds a container around the new view.
                destroy()
            }
            mrecAd = LevelPlayBannerAdView(activity, adConfig.adUnitId).apply {
                // The size is set before loadAd so the request asks for a medium rectangle.
                setAdSize(LevelPlayAdSize.MEDIUM_RECTANGLE)
                // Callbacks for this view come back to this wrapper.
                setBannerListener(this@GuruIronSourceMRecAd)
            }
            impressionDataDispatcher.register(adConfig.adUnitId, impressionListener)
            mrecAd?.loadAd()
            true
        },
        onError = { exception ->
            logError("load IronSource Mrec ad failed", exception)
        }
    )

    /**
     * A different request, including a change to or from null, rebuilds the container so the new
     * offsets take effect.
     */
    override fun show(request: MRecShowRequest?) = catching(
        block = {
            var frameLayout: ViewGroup? = activity.findViewById(id)
            val parametersChanged = showRequest != request
            showRequest = request

            if (frameLayout != null && parametersChanged) {
                // A changed request, such as offsets going from 10 to 20 px or null becoming a
                // request, cannot be applied to the existing margins, so the container is dropped.
                logInfo("Parameters changed! Re-attaching view!")
                // The view is removed first so it has no parent. Android's addView throws if a
                // child already has a parent, and the view is added again below.
                frameLayout.removeAllViews()
                (frameLayout.parent as ViewGroup).removeView(frameLayout)
                // Setting this to null sends control into the rebuild branch below.
                frameLayout = null
            }

            if (frameLayout == null) {
                // This is reached on the first show, after destroy or hide-independent detaching,
                // after a request change, or after an orientation rebuild.
                frameLayout = FrameLayout(activity).apply {
                    // The generated id lets later findViewById calls locate this container.
                    this.id = this@GuruIronSourceMRecAd.id
                    // The 300x250 dp size is converted to pixels and truncated. For example,
                    // density 2.75 gives 825 x 687 px, since 250 * 2.75 = 687.5.
                    val width = (300 * activity.resources.displayMetrics.density).toInt()
                    val height = (250 * activity.resources.displayMetrics.density).toInt()

                    addView(
                        mrecAd,
                        FrameLayout.LayoutParams(width, height).apply {
                            // Anchoring at top-start makes the margins act as offsets from the
                            // container's top-left corner.
                            gravity = Gravity.TOP or Gravity.START
                            // Offsets are truncated toward zero, so 12.9 px becomes 12 px. The
                            // right and bottom margins stay 0.
                            setMargins(horizontalOffset.toInt(), verticalOffset.toInt(), 0, 0)
                        }
                    )
                }

                // MATCH_PARENT makes the container fill the content area, so the offsets are
                // measured from its top-left corner.
                activity.addContentView(
                    frameLayout,
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
            }
            mrecAd!!.visibility = View.VISIBLE
            true
        },
        onError = { exception ->
            logError("show IronSource Mrec ad failed", exception)
        }
    )

    /**
     * Rebuilds only when the orientation really changed and a container is attached; a shown ad
     * is shown again.
     */
    override fun updateOrientation(@ScreenOrientation orientation: Int) = catching(
        block = {
            val frameLayout: ViewGroup? = activity.findViewById(id)

            if (this.orientation != orientation && frameLayout != null) {
                // Both VISIBLE and INVISIBLE count as shown. Only GONE, which hide sets, does not.
                val showed = mrecAd!!.visibility != View.GONE
                mrecAd!!.visibility = View.GONE
                // Detaching the view frees it so the rebuild in show can add it to a new
                // container.
                frameLayout.removeAllViews()
                (frameLayout.parent as ViewGroup).removeView(frameLayout)

                // An ad that was hidden stays detached, and its next show builds the container
                // anyway because none is found.
                if (showed) {
                    // The request is unchanged, so show sees no parameter change. It finds no
                    // container and builds a new one from the same offsets.
                    show(showRequest)
                }
            }

            this.orientation = orientation
            true
        },
        onError = { exception ->
            logError("updateOrientation IronSource Mrec ad failed", exception)
        }
    )

    /**
     * Loading fires no impression-listener change here, because registration follows load and
     * destroy.
     */
    override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
        logDebug("MREC ad loaded")
        adLoaded(fusionAd(adInfo))
    }

    /**
     * This is logged as a warning, whereas the full-screen wrappers log it as an error. Either way
     * the failure goes to the engine as a LoadFailedInfo.
     */
    override fun onAdLoadFailed(error: LevelPlayAdError) {
        logWarn("onAdLoadFailed: code=${error.errorCode}, message=${error.errorMessage}")
        adLoadFailed(
            LoadFailedInfo(
                engineId,
                AdPlatform.IronSource,
                AdType.mRec,
                adConfig.adUnitId,
                IronSourceFusionError(error)
            )
        )
    }

    /**
     * The event carries the current show request's placement.
     */
    override fun onAdDisplayed(adInfo: LevelPlayAdInfo) {
        adDisplayed(fusionAd(adInfo))
    }

    /**
     * This reaches the engine through the same base-class path as the full-screen ads.
     */
    override fun onAdClicked(adInfo: LevelPlayAdInfo) {
        adClicked(fusionAd(adInfo))
    }
}
