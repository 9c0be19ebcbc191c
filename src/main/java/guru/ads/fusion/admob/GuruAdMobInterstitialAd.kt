/*
 * Loads an AdMob interstitial through an asynchronous callback and keeps the loaded ad together
 * with the last show request in a State. On success the callback attaches a full-screen callback
 * and a paid-event listener, then reports the load to the base class. On failure it reports the
 * error and drops any stored State. show records the request and displays the ad only when State
 * exists, and destroy detaches the listeners and clears State.
 */
package guru.ads.fusion.admob

import android.app.Activity
import android.content.Context

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

import guru.ads.fusion.core.AdConfig
import guru.ads.fusion.core.LoadFailedInfo
import guru.ads.fusion.core.interstitial.GuruInterstitialAd
import guru.ads.fusion.core.interstitial.InterstitialShowRequest
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdType
import guru.ads.fusion.utils.catching

internal class GuruAdMobInterstitialAd(
    private val applicationContext: Context,
    internal val adConfig: AdConfig,
) : GuruInterstitialAd(adConfig.engineId, adConfig.adUnitId, AdPlatform.AdMob) {
    /**
     * Holds the loaded ad together with the last show request, so paid events raised later through
     * callbacks can carry the placement.
     */
    internal data class State(
        internal val ad: InterstitialAd,
        /**
         * 最后一次展示请求（用于从回调路径恢复 placement 等信息）
         */
        internal var lastShowRequest: InterstitialShowRequest? = null,
    ) {
        /**
         * Detaches both listeners, so a discarded ad stops reporting to this wrapper.
         */
        fun clearListeners() {
            ad.fullScreenContentCallback = null
            ad.onPaidEventListener = null
        }

        val placement: String? get() = lastShowRequest?.placement
    }

    internal var state: State? = null
        private set

    internal val interstitialAd get() = state?.ad
    private val isAdLoaded: Boolean
        get() = state != null


    override fun load(): Boolean =
        @Suppress("SwallowedException")
        catching({
            logDebug("Loading interstitial ad for ${adConfig.adUnitId}")

            val adRequest = AdRequest.Builder().build()

            InterstitialAd.load(
                applicationContext,
                adConfig.adUnitId,
                adRequest,
                object : InterstitialAdLoadCallback() {
                    // A failed load also discards any previously loaded ad held in state.
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        logError("onAdFailedToLoad: code=${loadAdError.code}, message=${loadAdError.message}")
                        adLoadFailed(
                            LoadFailedInfo(
                                engineId,
                                AdPlatform.AdMob,
                                AdType.interstitial,
                                adConfig.adUnitId,
                                AdMobFusionError(loadAdError)
                            )
                        )
                        state?.clearListeners()
                        state = null
                    }

                    override fun onAdLoaded(ad: InterstitialAd) {
                        logDebug("Interstitial ad loaded successfully")
                        // lastShowRequest starts null, so the placement is unknown until show is
                        // called.
                        state = State(ad)

                        interstitialAd?.fullScreenContentCallback =
                            InterstitialFullScreenCallback(this@GuruAdMobInterstitialAd)

                        // The placement is read from state when the event fires, which picks up
                        // the request recorded by show.
                        interstitialAd?.onPaidEventListener = OnPaidEventListener { adValue: AdValue ->
                            logDebug("Interstitial ad paid event: ${adValue.valueMicros}")
                            val ad = AdMobFusionAd(
                                engineId,
                                AdType.interstitial,
                                adConfig.adUnitId,
                                interstitialAd?.responseInfo,
                                adValue,
                                placementName = state?.placement
                            )
                            adRevenuePaid(ad)
                        }

                        // The loaded event carries no AdValue and no placement, because neither
                        // exists before the ad is shown.
                        val ad = AdMobFusionAd(
                            engineId,
                            AdType.interstitial,
                            adConfig.adUnitId,
                            interstitialAd?.responseInfo,
                            null
                        )
                        adLoaded(ad)
                    }
                }
            )
            // This is returned as soon as the request is issued. The actual result arrives later
            // through adLoaded or adLoadFailed.
            true
        }) { e -> logError("load Admob Interstitial ad failed", e) }

    override fun destroy(): Boolean {
        state?.clearListeners()
        state = null

        return true
    }

    override fun show(activity: Activity, request: InterstitialShowRequest?): Boolean =
        @Suppress("SwallowedException")
        catching({
            // 记录展示意图，供回调链路使用
            state?.lastShowRequest = request
            if (interstitialAd != null && isAdLoaded) {
                logDebug("Showing interstitial ad")
                // show only starts the presentation, and how it ends is reported through
                // InterstitialFullScreenCallback.
                interstitialAd?.show(activity)
                true
            } else {
                logWarn("Interstitial ad not ready to show")
                false
            }
        }) { e -> logError("show Admob Interstitial ad failed", e) }
}
