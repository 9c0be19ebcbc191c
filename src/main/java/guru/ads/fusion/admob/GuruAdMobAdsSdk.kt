package guru.ads.fusion.admob

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration

import guru.ads.fusion.core.AdConfig
import guru.ads.fusion.core.AdsCrossAction
import guru.ads.fusion.core.AdsProfile
import guru.ads.fusion.core.GuruAdsSdk
import guru.ads.fusion.core.banner.GuruBannerAd
import guru.ads.fusion.core.interstitial.GuruInterstitialAd
import guru.ads.fusion.core.mrec.GuruMRecAd
import guru.ads.fusion.core.rewarded.GuruRewardedAd
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.utils.log.Logger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * AdMob SDK Wrapper.
 * It is a singleton.
 */
class GuruAdMobAdsSdk private constructor(private val applicationContext: Context) : GuruAdsSdk() {
    /**
     * Set before initialization starts and cleared if it fails, so a later call runs again only
     * after a failure.
     */
    private val initialized = AtomicBoolean(false)
    private val handler = Handler(Looper.getMainLooper())

    companion object {
        private var instance: GuruAdMobAdsSdk? = null
        // These caches live in the companion object, so an ad built for a cache key is reused for
        // the life of the process (banner and MRec ads only for their own activity).
        private val interstitialAds = HashMap<String, GuruAdMobInterstitialAd>()
        private val rewardedAds = HashMap<String, GuruAdMobRewardedAd>()
        private val bannerAds = HashMap<String, GuruAdMobBannerAd>()
        private val mrecAds = HashMap<String, GuruAdMobMRecAd>()

        // The first context passed wins; contexts passed to later calls are ignored.
        fun obtain(applicationContext: Context): GuruAdMobAdsSdk {
            return instance ?: synchronized(this) {
                instance ?: GuruAdMobAdsSdk(applicationContext).also {
                    this.instance = it
                }
            }
        }
    }

    override val adPlatform: AdPlatform = AdPlatform.AdMob

    private fun logDebug(msg: String) {
        Logger.d("AdMobAdsSdk", msg)
    }

    private fun logInfo(msg: String) {
        Logger.i("AdMobAdsSdk", msg)
    }

    private fun logWarn(msg: String) {
        Logger.w("AdMobAdsSdk", msg)
    }

    /**
     * Initialize the ads SDK.
     */
    override fun initialize(
        adsProfile: AdsProfile,
        onCompleted: (GuruAdsSdk, Boolean) -> Unit
    ) {
        //Initialization runs only once unless it fails; later calls are ignored.
        if (!initialized.compareAndSet(false, true)) {
            logWarn("call already initialized! ignore!")
            return
        }

        // The request configuration is set before MobileAds.initialize so that it applies to the
        // first requests.
        if (adsProfile.debugMode) {
            //Register the test device in debug mode.
            val requestConfiguration =
                RequestConfiguration.Builder().setTestDeviceIds(listOf("ABCDEF012345"))
                    .build()
            MobileAds.setRequestConfiguration(requestConfiguration)
        }

        //Initialize in the background and report the result on the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            logDebug("Admob start initializing")
            try {
                MobileAds.initialize(applicationContext) {
                    logDebug("AdMob initialization completed with status: $it")
                    // The SDK callback thread is not assumed, so the result is posted to the main
                    // dispatcher.
                    CoroutineScope(Dispatchers.Main).launch {
                        onCompleted(this@GuruAdMobAdsSdk, true)
                    }
                }
            } catch (e: Exception) {
                // Only exceptions thrown by the initialize call itself reach here; the caller then
                // gets false.
                Logger.e("AdMobAdsSdk", "Admob sdk initialize failed", e)
                initialized.set(false)
                CoroutineScope(Dispatchers.Main).launch {
                    onCompleted(this@GuruAdMobAdsSdk, false)
                }
            }
        }
    }

    /**
     * Obtain the banner ad instance.
     * Cache the ad instance to avoid creating many instances for the same cache key.
     */
    override fun obtainBannerAd(activity: Activity, adConfig: AdConfig): GuruBannerAd {
        val cacheKey = adConfig.cacheKey
        // A cached banner is reused only for the activity it was made with; another activity, such
        // as a new screen after the old one was destroyed, gets a new one in its place.
        return bannerAds[cacheKey]?.takeIf { it.activity === activity }
            ?: GuruAdMobBannerAd(activity, adConfig).also { bannerAds[cacheKey] = it }
    }

    /**
     * Obtain the MRec ad instance.
     * Cache the ad instance to avoid creating many instances for the same cache key.
     */
    override fun obtainMRecAd(activity: Activity, adConfig: AdConfig): GuruMRecAd {
        val cacheKey = adConfig.cacheKey
        // As with banners, a cached MRec is reused only for the activity it was made with.
        return mrecAds[cacheKey]?.takeIf { it.activity === activity }
            ?: GuruAdMobMRecAd(activity, adConfig).also { mrecAds[cacheKey] = it }
    }

    /**
     * Obtain the interstitial ad instance.
     * Cache the ad instance to avoid creating many instances for the same cache key.
     */
    override fun obtainInterstitialAd(adConfig: AdConfig): GuruInterstitialAd {
        val cacheKey = adConfig.cacheKey
        // Full-screen formats are built with the application context, so no activity is held by
        // the cache.
        return interstitialAds[cacheKey]
            ?: GuruAdMobInterstitialAd(applicationContext, adConfig).also {
                interstitialAds[cacheKey] = it
            }
    }

    /**
     * Obtain the rewarded ad instance.
     * Cache the ad instance to avoid creating many instances for the same cache key.
     */
    override fun obtainRewardedAd(adConfig: AdConfig): GuruRewardedAd {
        val cacheKey = adConfig.cacheKey
        return rewardedAds[cacheKey]
            ?: GuruAdMobRewardedAd(applicationContext, adConfig).also { rewardedAds[cacheKey] = it }
    }

    /**
     * Process the AdCross instruction.
     */
    override fun processCrossAction(action: AdsCrossAction): Boolean {
        // No cross actions are handled here, so every action reports false.
        return false
    }
}
