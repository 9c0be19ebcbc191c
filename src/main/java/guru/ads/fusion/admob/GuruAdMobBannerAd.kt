/*
 * Wraps an AdMob AdView as a banner placed over the activity's content inside a full-window
 * FrameLayout container, which is found again through a view id generated per instance. load
 * builds and configures the AdView and starts its request. show builds the container, or rebuilds
 * it when the request differs from the last one, then positions and rotates the AdView for the
 * requested edge and resumes it. hide makes the AdView GONE and pauses it, and updateOrientation
 * tears the container down and shows it again when the orientation changes. Every method runs its
 * body inside catching, whose handler logs the failure.
 */
package guru.ads.fusion.admob

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdView

import guru.ads.fusion.core.AdConfig
import guru.ads.fusion.core.banner.BannerShowRequest
import guru.ads.fusion.core.banner.GuruBannerAd
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdType
import guru.ads.fusion.engine.BannerPosition
import guru.ads.fusion.engine.ScreenOrientation
import guru.ads.fusion.utils.BannerCoordinator
import guru.ads.fusion.utils.catching

import kotlin.math.min

class GuruAdMobBannerAd(
    internal val activity: Activity,
    internal val adConfig: AdConfig,
) : GuruBannerAd(adConfig.engineId, adConfig.adUnitId, AdPlatform.AdMob) {
    /**
     * Last request given to show. It is compared on the next show to detect changed parameters,
     * and it supplies the offset, the position and the placement reported in paid events.
     */
    internal var showRequest: BannerShowRequest? = null
    internal var bannerAd: AdView? = null
    /**
     * The container carries this id, so each method locates it with findViewById instead of
     * holding a reference to it.
     */
    private val id = View.generateViewId()

    /**
     * Last value passed to updateOrientation. It starts at 0, so the first call with any other
     * value on an attached container triggers a rebuild.
     */
    private var orientation: Int = 0

    /**
     * Without a request, the offset defaults to 0 and the position to bottom.
     */
    private val bannerOffset get() = showRequest?.offset ?: 0f
    private val bannerPosition get() = showRequest?.position ?: BannerPosition.bottom

    /**
     * Shared by destroy and load. It destroys the AdView and detaches the container from its
     * parent, so a later show has to build a new container.
     */
    private fun internalDestroy(): Boolean =
        @Suppress("SwallowedException")
        catching({
            logInfo("destroy")
            bannerAd?.destroy()
            bannerAd = null
            activity.findViewById<ViewGroup>(id)?.run {
                logDebug("remove from activity")
                (this.parent as? ViewGroup)?.removeView(this)
            }
            true
        }) { e -> logError("destroy Admob Banner ad failed", e) }

    override fun destroy(): Boolean = internalDestroy()

    override fun hide(): Boolean =
        @Suppress("SwallowedException")
        catching({
            // Visibility is changed only while the container is attached, but pause runs either
            // way.
            if (activity.findViewById<View>(id) != null) {
                if (bannerAd!!.visibility != View.GONE) {
                    bannerAd!!.visibility = View.GONE
                }
            }
            bannerAd?.pause()
            true
        }) { e -> logError("hide Admob Banner ad failed", e) }

    override fun load(): Boolean =
        @Suppress("SwallowedException")
        catching({
            logDebug("Loading banner ad for ${adConfig.adUnitId}")

            // A repeated load discards the previous AdView and its container, so the banner must
            // be shown again afterwards.
            if (bannerAd != null) {
                logWarn("duplicated load, destroy last")
                internalDestroy()
            }

            val adView = AdView(activity).apply {
                adUnitId = adConfig.adUnitId
                setAdSize(AdSize.BANNER)
                adListener = BannerAdListener(this@GuruAdMobBannerAd, this)
                // showRequest is read when the event fires, so the placement is that of the latest
                // show rather than the one at load time.
                setOnPaidEventListener { adValue: AdValue ->
                    logDebug("Banner ad paid event: ${adValue.valueMicros}")
                    val ad = AdMobFusionAd(
                        engineId,
                        AdType.banner,
                        adConfig.adUnitId,
                        responseInfo,
                        adValue,
                        placementName = showRequest?.placement
                    )

                    adRevenuePaid(ad)
                }
            }

            bannerAd = adView

            val adRequest = AdRequest.Builder().build()
            // loadAd only starts the request, so returning true does not mean an ad has arrived.
            bannerAd?.loadAd(adRequest)
            true
        }) { e -> logError("load Admob Banner ad failed", e) }

    override fun show(request: BannerShowRequest?): Boolean =
        @Suppress("SwallowedException")
        catching({
            var bannerContainer: ViewGroup? = activity.findViewById(id)
            // Compared with equals, so passing null twice counts as unchanged.
            val parameterChanged = request != showRequest
            showRequest = request

            if (bannerContainer != null && parameterChanged) {
                logInfo("Parameters changed! Re-attaching view!")
                bannerContainer.removeAllViews()
                (bannerContainer.parent as ViewGroup).removeView(bannerContainer)
                bannerContainer = null
            }

            if (bannerContainer == null) {
                // The height is 50 dp converted to pixels, and the width is the shorter screen
                // side. For example, at density 2.0 on a 1080x2340 screen, bannerSizePx is 100 and
                // width is 1080.
                val density = activity.resources.displayMetrics.density
                val size = 50f
                val bannerSizePx = size * density
                val bannerSize = bannerSizePx.toInt()
                val displayMetrics = activity.resources.displayMetrics
                val width = min(displayMetrics.widthPixels, displayMetrics.heightPixels)

                bannerContainer = FrameLayout(activity).apply {
                    id = this@GuruAdMobBannerAd.id

                    // 处理窗口 insets
                    BannerCoordinator.compatWindowInsets(activity.window, this, request)
                }

                logInfo("BannerAd show!!! bannerSize:${width}x${bannerSize}")
                val gravity = bannerAd?.let {
                    when (bannerPosition) {
                        BannerPosition.start -> {
                            // The layout box is width by bannerSize and is centred at x = width/2.
                            // After a 90° rotation it is bannerSizePx wide, so shifting it by
                            // (bannerSizePx - width)/2 puts it flush at the start edge. In the
                            // 1080/100 example that gives -490 plus the offset.
                            it.translationX = (bannerSizePx * 0.5f) - (width * 0.5f) + bannerOffset
                            it.translationY = 0f
                            it.rotation = 90f

                            Gravity.START or Gravity.CENTER_VERTICAL
                        }

                        BannerPosition.end -> {
                            // Mirror of start: with the same numbers, 540 - 50 = 490 minus the
                            // offset moves the rotated banner flush to the end edge.
                            it.translationX = (width * 0.5f) - (bannerSizePx * 0.5f) - bannerOffset
                            it.translationY = 0f
                            it.rotation = 270f

                            Gravity.END or Gravity.CENTER_VERTICAL
                        }

                        BannerPosition.top -> {
                            // At the top, a positive offset moves the banner down. At the bottom
                            // (below), the offset is negated so it moves the banner up.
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

                val frameLayoutParams = FrameLayout.LayoutParams(width, bannerSize).apply {
                    this.gravity = gravity
                }
                // Before a load there is no AdView: addView throws, and the container is not
                // attached.
                bannerContainer.addView(bannerAd, frameLayoutParams)
                // The container fills the window on top of the existing content, and only the
                // AdView inside it occupies space.
                activity.addContentView(
                    bannerContainer,
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                )
                bannerAd!!.visibility = View.VISIBLE
            } else {
                // The container is already attached with the same request, so showing it only
                // needs the view made visible again.
                bannerAd!!.visibility = View.VISIBLE
            }
            // Pairs with the pause in hide.
            bannerAd?.resume()
            true
        }) { e -> logError("show Admob Banner ad failed", e) }

    override fun updateOrientation(@ScreenOrientation orientation: Int): Boolean =
        @Suppress("SwallowedException")
        catching({
            val bannerContainer: ViewGroup? = activity.findViewById(id)
            // When no container is attached, the orientation is only recorded. The next show then
            // builds the container from the current display metrics anyway.
            if (this.orientation != orientation && bannerContainer != null) {
                // Visibility is captured before forcing GONE, so a hidden banner stays hidden. A
                // visible one is rebuilt by show, which finds no container and so uses the new
                // screen dimensions.
                val wasVisible = bannerAd!!.visibility != View.GONE
                bannerAd!!.visibility = View.GONE

                bannerContainer.removeAllViews()
                (bannerContainer.parent as ViewGroup).removeView(bannerContainer)

                if (wasVisible) {
                    show(showRequest)
                }
            }
            this.orientation = orientation
            true
        }) { e -> logError("destroy Admob Banner ad failed", e) }
}
