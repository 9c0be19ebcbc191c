/*
 * Provides the AppLovin MAX side of the fusion engine as one shared object. The obtain call
 * creates it under a lock. The initialize call starts the AppLovin SDK at most once with the
 * profile's key and reports through the callback. Interstitial and fullscreen native wrappers are
 * cached per cacheKey, and the other ad kinds return null.
 */
package guru.ads.fusion.max

import android.app.Activity
import android.content.Context

import com.applovin.sdk.AppLovinMediationProvider
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration

import guru.ads.fusion.core.AdConfig
import guru.ads.fusion.core.AdsCrossAction
import guru.ads.fusion.core.AdsProfile
import guru.ads.fusion.core.GuruAdsSdk
import guru.ads.fusion.core.banner.GuruBannerAd
import guru.ads.fusion.core.fullscreennative.GuruFullscreenNativeAd
import guru.ads.fusion.core.interstitial.GuruInterstitialAd
import guru.ads.fusion.core.mrec.GuruMRecAd
import guru.ads.fusion.core.rewarded.GuruRewardedAd
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.utils.log.Logger

import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * AppLovin MAX SDK wrapper, a singleton. MAX gives interstitial and fullscreen native ads here;
 * banner, rewarded and MRec have no class and give null.
 */
internal class GuruMaxAdsSdk private constructor(
    private val applicationContext: Context
) : GuruAdsSdk() {

    /**
     * This is set through compareAndSet so only one caller starts initialization. A blank key
     * clears it again so the call can be retried.
     */
    private val initialized = AtomicBoolean(false)

    override val adPlatform: AdPlatform = AdPlatform.MAX

    companion object {
        /**
         * This is created lazily by obtain and shared for the process.
         */
        private var instance: GuruMaxAdsSdk? = null

        // Keyed by cacheKey, so an ad built for a key is reused for the life of the process.
        private val interstitialAds = HashMap<String, GuruMaxInterstitialAd>()
        private val fullscreenNativeAds = HashMap<String, GuruMaxFullscreenNativeAd>()

        // The first context passed wins; contexts passed to later calls are ignored.
        fun obtain(applicationContext: Context): GuruMaxAdsSdk {
            // The first check skips the lock once an instance exists. The second check, inside the
            // lock, stops two racing callers from each creating one.
            return instance ?: synchronized(this) {
                instance ?: GuruMaxAdsSdk(applicationContext).also { instance = it }
            }
        }
    }

    override fun initialize(
        adsProfile: AdsProfile,
        callback: (GuruAdsSdk, Boolean) -> Unit
    ) {
        // A repeated call returns here without ever invoking its callback.
        if (!initialized.compareAndSet(false, true)) {
            logWarn("call already initialized! ignore!")
            return
        }

        val sdkKey = adsProfile.maxSdkKey
        if (sdkKey.isBlank()) {
            logWarn("maxSdkKey isBlank")
            // The flag is reset before reporting, so a later call with a non-blank key can
            // initialize.
            initialized.set(false)
            callback(this, false)
            return
        }

        val configuration = AppLovinSdkInitializationConfiguration.builder(sdkKey, applicationContext)
            .setMediationProvider(AppLovinMediationProvider.MAX)
            .build()
        // Success is reported when AppLovin signals completion, and false is reported only for a
        // blank key.
        AppLovinSdk.getInstance(applicationContext).initialize(configuration) {
            logDebug("MAX initialization completed")
            callback(this, true)
        }
    }

    /**
     * Only cacheKey selects the cached wrapper, so two configs with the same key share one ad even
     * if their other fields differ.
     */
    override fun obtainInterstitialAd(adConfig: AdConfig): GuruInterstitialAd {
        val cacheKey = adConfig.cacheKey
        return interstitialAds[cacheKey]
            ?: GuruMaxInterstitialAd(applicationContext, adConfig).also { interstitialAds[cacheKey] = it }
    }

    override fun obtainFullscreenNativeAd(adConfig: AdConfig): GuruFullscreenNativeAd {
        val cacheKey = adConfig.cacheKey
        return fullscreenNativeAds[cacheKey]
            ?: GuruMaxFullscreenNativeAd(applicationContext, adConfig).also { fullscreenNativeAds[cacheKey] = it }
    }

    /**
     * Null tells callers that this platform has no rewarded ad here.
     */
    override fun obtainRewardedAd(adConfig: AdConfig): GuruRewardedAd? = null

    override fun obtainBannerAd(activity: Activity, adConfig: AdConfig): GuruBannerAd? = null

    override fun obtainMRecAd(activity: Activity, adConfig: AdConfig): GuruMRecAd? = null

    /**
     * No cross action is handled here. Every action gets false.
     */
    override fun processCrossAction(adsCrossAction: AdsCrossAction): Boolean {
        return false
    }

    /**
     * All messages go out under the "MaxAdsSdk" tag.
     */
    private fun logDebug(message: String) {
        Logger.d("MaxAdsSdk", message)
    }

    private fun logWarn(message: String) {
        Logger.w("MaxAdsSdk", message)
    }
}
