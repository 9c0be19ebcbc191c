/*
 * Shows an AdMob medium-rectangle ad as an overlay on an Activity. load builds the AdView and its
 * listeners. show wraps the AdView in a FrameLayout tagged with a generated view id and adds it to
 * the activity's content, and hide, destroy and updateOrientation find that overlay again through
 * the same id. The current MRecShowRequest lives in showRequest and supplies both the placement
 * sent with paid events and the ad's top/start margins. Each operation runs inside catching and
 * logs failures via logError; show dereferences mrecAd with !!, so it fails into onError unless
 * load ran first.
 */
package guru.ads.fusion.admob

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.OnPaidEventListener
import guru.ads.fusion.core.AdConfig
import guru.ads.fusion.core.mrec.GuruMRecAd
import guru.ads.fusion.core.mrec.MRecShowRequest
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdType
import guru.ads.fusion.engine.ScreenOrientation
import guru.ads.fusion.utils.catching

@Suppress("MagicNumber")
internal class GuruAdMobMRecAd(
    internal val activity: Activity,
    internal val adConfig: AdConfig,
) : GuruMRecAd(adConfig.engineId, adConfig.adUnitId, AdPlatform.AdMob) {
    /**
     * Generated once per instance, this id is the only link between this object and its container
     * in the activity's view tree.
     */
    private val id = View.generateViewId()
    private var mrecAd: AdView? = null
    /**
     * Compared by equality in show to decide whether an attached container must be rebuilt.
     */
    internal var showRequest: MRecShowRequest? = null

    /**
     * Starts at 0, so the first updateOrientation call with any other value rebuilds an attached
     * container.
     */
    @ScreenOrientation
    private var orientation: Int = 0

    /**
     * Used as pixel margins and truncated by toInt, so 12.7f becomes 12; both offsets are 0 when
     * there is no request.
     */
    private val horizontalOffset: Float get() = showRequest?.horizontalOffset ?: 0f
    private val verticalOffset: Float get() = showRequest?.verticalOffset ?: 0f

    override fun destroy() = catching(
        block = {
            mrecAd?.also { ad ->
                ad.destroy()
                // The container is detached only if load created an AdView; otherwise destroy does
                // nothing and still returns true.
                activity.findViewById<ViewGroup>(id)?.also { container ->
                    (container.parent as? ViewGroup)?.also { parent ->
                        parent.removeView(container)
                    }
                }
            }

            true
        },
        onError = { exception ->
            logError("destroy Admob Mrec ad failed", exception)
        }
    )

    /**
     * Only visibility changes and the container stays attached, so a later show with an equal
     * request just sets VISIBLE again.
     */
    override fun hide() = catching(
        block = {
            if (activity.findViewById<View>(id) != null && mrecAd!!.visibility != View.GONE) {
                mrecAd!!.visibility = View.GONE
            }

            true
        },
        onError = { exception ->
            logError("hide Admob Mrec ad failed", exception)
        }
    )

    override fun load() = catching(
        block = {
            logDebug("Loading MREC ad for ${adConfig.adUnitId}")

            mrecAd = AdView(activity).apply {
                adUnitId = adConfig.adUnitId
                setAdSize(AdSize.MEDIUM_RECTANGLE)
                adListener = MRecAdListener(this@GuruAdMobMRecAd, this)

                // The placement is read from showRequest when the event fires, so it reflects the
                // most recent show call.
                onPaidEventListener = OnPaidEventListener { adValue ->
                    logDebug("MREC ad paid event: ${adValue.valueMicros}")

                    AdMobFusionAd(
                        engineId = engineId,
                        adType = AdType.mRec,
                        adUnitId = adConfig.adUnitId,
                        responseInfo = responseInfo,
                        adValue = adValue,
                        placementName = showRequest?.placement
                    ).also { adRevenuePaid(it) }
                }
            }

            val adRequest = AdRequest.Builder().build()

            mrecAd?.loadAd(adRequest)

            true
        },
        onError = { exception ->
            logError("load Admob Mrec ad failed", exception)
        }
    )

    override fun show(request: MRecShowRequest?) = catching(
        block = {
            var frameLayout: ViewGroup? = activity.findViewById(id)
            val parametersChanged = showRequest != request
            showRequest = request

            if (frameLayout != null && parametersChanged) {
                // parametersChanged can be true on a first show with a non-null request, but
                // frameLayout is null then, so nothing is removed.
                logInfo("Parameters changed! Re-attaching view!")
                // Detaching mrecAd first lets it be added to the new FrameLayout, because Android
                // refuses to add a view that still has a parent.
                frameLayout.removeAllViews()
                (frameLayout.parent as ViewGroup).removeView(frameLayout)
                frameLayout = null
            }

            if (frameLayout == null) {
                frameLayout = FrameLayout(activity).apply {
                    // Setting the id here is what lets later findViewById calls locate this
                    // container.
                    this.id = this@GuruAdMobMRecAd.id
                    // Standard 300x250 dp medium rectangle size
                    val width = (300 * activity.resources.displayMetrics.density).toInt()
                    // The dp size is converted to pixels, so a density of 2.0 gives 600 by 500 px.
                    val height = (250 * activity.resources.displayMetrics.density).toInt()

                    addView(
                        mrecAd,
                        FrameLayout.LayoutParams(width, height).apply {
                            gravity = Gravity.TOP or Gravity.START
                            setMargins(horizontalOffset.toInt(), verticalOffset.toInt(), 0, 0)
                        }
                    )
                }

                // The container fills the content area, and the margins alone position the ad
                // inside it.
                activity.addContentView(
                    frameLayout,
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )

                mrecAd!!.visibility = View.VISIBLE
            } else {
                mrecAd!!.visibility = View.VISIBLE
            }

            true
        },
        onError = { exception ->
            logError("show Admob Mrec ad failed", exception)
        }
    )

    override fun updateOrientation(@ScreenOrientation orientation: Int) = catching(
        block = {
            val frameLayout: ViewGroup? = activity.findViewById(id)

            if (this.orientation != orientation && frameLayout != null) {
                // Visibility is recorded before hiding, so only an ad that was showing is shown
                // again.
                val showed = mrecAd!!.visibility != View.GONE
                mrecAd!!.visibility = View.GONE
                frameLayout.removeAllViews()
                (frameLayout.parent as ViewGroup).removeView(frameLayout)

                if (showed) {
                    // With the container removed and the request unchanged, show builds a new
                    // container and reads the display metrics again.
                    show(showRequest)
                }
            }

            this.orientation = orientation
            true
        },
        onError = { exception ->
            logError("updateOrientation Admob Mrec ad failed", exception)
        }
    )
}
