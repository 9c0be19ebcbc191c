/*
 * Simulates an interstitial ad for the mock platform without any network. A successful load marks
 * the ad as loaded and posts the loaded callback to the main thread. A show posts a fullscreen
 * dialog whose paid, click and close actions raise the displayed and revenue, clicked and hidden
 * callbacks. The loaded flag, the placement and the current dialog are shared across these paths.
 * Closing the dialog or calling destroy clears the loaded flag, so load must run again before the
 * next show succeeds.
 */
package guru.ads.fusion.mock

import android.app.Activity
import android.os.Handler
import android.os.Looper
import guru.ads.fusion.core.AdConfig
import guru.ads.fusion.core.FusionAd
import guru.ads.fusion.core.LoadFailedInfo
import guru.ads.fusion.core.interstitial.GuruInterstitialAd
import guru.ads.fusion.core.interstitial.InterstitialShowRequest
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdType
import guru.ads.fusion.engine.LoadAdRequestError

@OptIn(InternalFusionAdsApi::class)
internal class GuruMockInterstitialAd(
    private val adConfig: AdConfig
) : GuruInterstitialAd(
    adConfig.engineId,
    adConfig.adUnitId,
    AdPlatform.Mock
) {
    /**
     * All dialog work and the loaded callback go through this main-looper handler, so they run on
     * the UI thread whichever thread calls load, show or destroy.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var loaded = false
    private var placement: String? = null
    private var dialog: MockFullscreenDialog? = null

    override fun load(): Boolean {
        // A forced failure fires its callback synchronously before returning false, while the
        // success callback below is posted and arrives later.
        if (GuruMockAdsSdk.shouldForceLoadFailed()) {
            loaded = false
            adLoadFailed(
                LoadFailedInfo(
                    engineId = engineId,
                    adPlatform = adPlatform,
                    adType = adType,
                    adUnitId = adUnitId,
                    error = LoadAdRequestError(
                        message = "Mock forced load failed"
                    )
                )
            )
            return false
        }

        // The flag is set before the posted adLoaded runs, so show can already succeed in that
        // short window.
        loaded = true
        logInfo("mock load success")
        mainHandler.post {
            adLoaded(makeFusionAd())
        }
        return true
    }

    override fun show(
        activity: Activity,
        request: InterstitialShowRequest?
    ): Boolean {
        if (!loaded || activity.isFinishing || activity.isDestroyed) {
            return false
        }

        // Every callback of this showing reads the stored placement through makeFusionAd, and it
        // stays in place until the next show replaces it.
        placement = request?.placement
        // Only the post call is guarded here, so true means the dialog was queued, not that it
        // appeared; exceptions thrown inside the posted block are not caught by this runCatching.
        return runCatching {
            mainHandler.post {
                // Any previous dialog is dismissed first, so at most one mock dialog is tracked at
                // a time.
                dialog?.dismiss(false)
                val mockDialog = MockFullscreenDialog(
                    activity = activity,
                    title = "Mock Interstitial",
                    message = buildString {
                        append("adUnitId: ")
                        append(adConfig.adUnitId)
                        append('\n')
                        append("placement: ")
                        append(placement ?: "none")
                        append('\n')
                        append("Tap center button to simulate click.")
                    },
                    onPaid = {
                        val ad = makeFusionAd()
                        adDisplayed(ad)
                        adRevenuePaid(ad)
                    },
                    onClick = {
                        adClicked(makeFusionAd())
                    },
                    onClose = {
                        loaded = false
                        dialog = null
                        adHidden(makeFusionAd())
                    }
                )
                dialog = mockDialog
                val shown = mockDialog.show()
                // When the dialog cannot be shown, the reference is cleared but loaded stays true
                // and no callback fires, so show may be retried.
                if (!shown) {
                    dialog = null
                }
            }
            true
        }.onFailure {
            logError("show mock interstitial failed", it)
        }.getOrDefault(false)
    }

    override fun destroy(): Boolean {
        // The flag is cleared at once, while dismissing the dialog waits for the main thread,
        // after any show that is already queued.
        loaded = false
        mainHandler.post {
            dialog?.dismiss(false)
            dialog = null
        }
        return true
    }

    private fun makeFusionAd(): FusionAd = MockFusionAd(
        engineId = engineId,
        adType = AdType.interstitial,
        adUnitId = adUnitId,
        placement = placement
    )
}
