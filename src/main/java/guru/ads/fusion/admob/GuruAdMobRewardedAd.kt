/*
 * Loads and shows an AdMob rewarded ad. load requests an ad with the application context. On
 * success the callback wraps the ad in State, attaches full-screen and paid-event listeners and
 * reports adLoaded; on failure it reports adLoadFailed and drops any State. show presents the
 * loaded ad on a given activity, records the request in State so paid events carry its placement,
 * and reports rewards through adUserRewarded. destroy and a failed load both detach the ad's
 * listeners before releasing State.
 */
package guru.ads.fusion.admob

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import guru.ads.fusion.core.AdConfig
import guru.ads.fusion.core.LoadFailedInfo
import guru.ads.fusion.core.rewarded.GuruRewardedAd
import guru.ads.fusion.core.rewarded.RewardedShowRequest
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdType
import guru.ads.fusion.utils.catching

@Suppress("LongMethod")
internal class GuruAdMobRewardedAd(
    private val applicationContext: Context,
    internal val adConfig: AdConfig
) : GuruRewardedAd(adConfig.engineId, adConfig.adUnitId, AdPlatform.AdMob) {
    /**
     * Derived from state, so it is null exactly when no ad is held.
     */
    internal val rewardedAd: RewardedAd? get() = state?.ad
    private val isAdLoaded: Boolean get() = state != null
    /**
     * Holds the loaded ad together with the last show request; null means nothing is loaded.
     */
    internal var state: State? = null

    /**
     * Unlike the other operations, destroy does not use catching, and it returns true even when no
     * ad was loaded.
     */
    override fun destroy(): Boolean {
        state?.clearListeners()
        state = null
        return true
    }

    override fun load() = catching(
        block = {
            logInfo("Loading rewarded ad")
            logDebug("Loading rewarded ad for ${adConfig.adUnitId}")
            val adRequest: AdRequest = AdRequest.Builder().build()

            RewardedAd.load(
                applicationContext,
                adConfig.adUnitId,
                adRequest,
                object : RewardedAdLoadCallback() {
                    override fun onAdFailedToLoad(error: LoadAdError) {
                        logError("onAdFailedToLoad: code=${error.code}, message=${error.message}")

                        adLoadFailed(
                            info = LoadFailedInfo(
                                engineId = engineId,
                                adPlatform = AdPlatform.AdMob,
                                adType = AdType.rewarded,
                                adUnitId = adConfig.adUnitId,
                                error = AdMobFusionError(error)
                            )
                        )

                        // An ad loaded earlier is discarded as well, so a failed reload leaves
                        // nothing to show.
                        state?.clearListeners()
                        state = null
                    }

                    override fun onAdLoaded(ad: RewardedAd) {
                        logInfo("onAdLoaded")
                        // A new State starts with no show request, so paid events report a null
                        // placement until show runs.
                        state = State(ad = ad)
                        // Set after state is assigned, so rewardedAd already refers to the newly
                        // loaded ad.
                        rewardedAd?.fullScreenContentCallback = AdFullScreenCallback(this@GuruAdMobRewardedAd)

                        // The placement is read from state when the event fires, not when the
                        // listener is attached.
                        rewardedAd?.onPaidEventListener = OnPaidEventListener { adValue ->
                            logDebug("Rewarded ad paid event: ${adValue.valueMicros}")

                            AdMobFusionAd(
                                engineId = engineId,
                                adType = AdType.rewarded,
                                adUnitId = adConfig.adUnitId,
                                responseInfo = rewardedAd?.responseInfo,
                                adValue = adValue,
                                placementName = state?.placement
                            ).also { adRevenuePaid(it) }
                        }

                        // The load report carries no adValue; revenue is reported only through the
                        // paid-event listener.
                        AdMobFusionAd(
                            engineId = engineId,
                            adType = AdType.rewarded,
                            adUnitId = adConfig.adUnitId,
                            responseInfo = rewardedAd?.responseInfo,
                            adValue = null
                        ).also { adLoaded(it) }
                    }
                }
            )

            true
        },
        onError = { exception ->
            logError("load Admob Rewarded ad failed", exception)
        }
    )

    override fun show(activity: Activity, request: RewardedShowRequest?) = catching(
        block = {
            if (rewardedAd != null && isAdLoaded) {
                // Returns true once presentation is requested; the reward is reported later
                // through the callback.
                logDebug("Showing rewarded ad")
                // Recorded before presenting, so paid events raised during the presentation see
                // this request's placement.
                state?.lastShowRequest = request

                rewardedAd?.show(activity) { rewardItem ->
                    logDebug("User earned reward: ${rewardItem.amount} ${rewardItem.type}")

                    // The reward report rebuilds AdMobFusionAd without an adValue and takes
                    // responseInfo from the current ad.
                    AdMobFusionReward(rewardItem = rewardItem).also {
                        adUserRewarded(
                            AdMobFusionAd(
                                engineId = engineId,
                                adType = AdType.rewarded,
                                adUnitId = adConfig.adUnitId,
                                responseInfo = rewardedAd?.responseInfo,
                                adValue = null
                            ),
                            it
                        )
                    }
                }

                true
            } else {
                logWarn("Rewarded ad not ready to show")
                // A missing ad yields false rather than an exception, so callers can tell "not
                // ready" apart from a failure.
                false
            }
        },
        onError = { exception ->
            logError("show Admob Rewarded ad failed", exception)
        }
    )

    /**
     * Bundles the ad with its last show request, so clearing state drops both together.
     */
    internal data class State(
        val ad: RewardedAd,
        var lastShowRequest: RewardedShowRequest? = null
    ) {
        // Removing both listeners stops a discarded ad from reaching this object's callbacks.
        fun clearListeners() {
            ad.fullScreenContentCallback = null
            ad.onPaidEventListener = null
        }

        // Null until show has stored a request that has a placement.
        val placement: String? get() = lastShowRequest?.placement
    }
}
