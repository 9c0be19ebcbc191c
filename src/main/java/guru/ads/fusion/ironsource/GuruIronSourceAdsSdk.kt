/*
 * Adapts the LevelPlay (IronSource) mediation SDK to the GuruAdsSdk interface as one process-wide
 * instance, which callers get through obtain. initialize checks adapter conflicts, guards against
 * repeat calls, forwards activity resume and pause to IronSource, and starts LevelPlay with the
 * app key and an optional user id, reporting the outcome once through onCompleted. The obtain
 * methods hand out interstitial, rewarded, banner and MRec wrappers from maps in the companion.
 * Every wrapper shares one impression data dispatcher, which is registered with IronSource when
 * the companion is first used.
 */
package guru.ads.fusion.ironsource

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.integration.IntegrationHelper
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.LevelPlayConfiguration
import com.unity3d.mediation.LevelPlayInitError
import com.unity3d.mediation.LevelPlayInitListener
import com.unity3d.mediation.LevelPlayInitRequest
import guru.ads.fusion.core.AdConfig
import guru.ads.fusion.core.AdsCrossAction
import guru.ads.fusion.core.AdsProfile
import guru.ads.fusion.core.GuruAdsSdk
import guru.ads.fusion.core.banner.GuruBannerAd
import guru.ads.fusion.core.interstitial.GuruInterstitialAd
import guru.ads.fusion.core.mrec.GuruMRecAd
import guru.ads.fusion.core.rewarded.GuruRewardedAd
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.utils.ConflictDetector
import guru.ads.fusion.utils.IronSourceAdapterConflictException
import guru.ads.fusion.utils.log.Logger
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

internal class GuruIronSourceAdsSdk private constructor(
    private val applicationContext: Context
) : GuruAdsSdk() {

    /**
     * Set before the app key check and cleared only when the key is blank. Once a call gets past
     * that check, every later initialize call returns early without invoking its callback.
     */
    private val initialized = AtomicBoolean(false)

    override val adPlatform: AdPlatform = AdPlatform.IronSource

    companion object {

        /**
         * Written only inside the synchronized block in obtain.
         */
        private var instance: GuruIronSourceAdsSdk? = null

        /**
         * These caches live in the companion and are keyed by cacheKey. The first AdConfig seen
         * for a key is kept, and later configs with the same key return the existing ad (a banner
         * or MRec ad only to its own activity).
         */
        private val interstitialAds = HashMap<String, GuruIronSourceInterstitialAd>()
        private val rewardedAds = HashMap<String, GuruIronSourceRewardedAd>()
        private val bannerAds = HashMap<String, GuruIronSourceBannerAd>()
        private val mrecAds = HashMap<String, GuruIronSourceMRecAd>()

        // 通用的生命周期监听类，用于在 Activity 生命周期事件时通知 SDK
        private val ironSourceActivityLifecycleObserver =
            object : Application.ActivityLifecycleCallbacks {
                // Registers only when the application context is an Application; otherwise resume
                // and pause are never forwarded. initialize reaches this at most once, because the
                // flag stays set after the key check passes.
                fun attach(context: Context) {
                    val applicationContext = context.applicationContext
                    if (applicationContext is Application) {
                        applicationContext.registerActivityLifecycleCallbacks(this)
                    }
                }

                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

                override fun onActivityStarted(activity: Activity) {}

                // Only resume and pause reach IronSource; the other lifecycle events do nothing.
                override fun onActivityResumed(activity: Activity) {
                    IronSource.onResume(activity)
                }

                override fun onActivityPaused(activity: Activity) {
                    IronSource.onPause(activity)
                }

                override fun onActivityStopped(activity: Activity) {}

                override fun onActivitySaveInstanceState(
                    activity: Activity,
                    outState: Bundle
                ) {
                }

                override fun onActivityDestroyed(activity: Activity) {}
            }

        /**
         * Built and registered once, when the companion is first initialized, and handed to every
         * ad wrapper, so all impression data goes through this one listener.
         */
        private val impressionDataDispatcher =
            GuruIronSourceImpressionDataDispatcher().also {
                IronSource.addImpressionDataListener(it)
            }

        /**
         * The first read skips the lock, and the second read inside synchronized keeps two racing
         * callers from each building an sdk. Only the first caller's context is kept; later
         * contexts are ignored.
         */
        fun obtain(applicationContext: Context): GuruIronSourceAdsSdk {
            var sdk = instance
            if (sdk == null) {
                synchronized(this) {
                    sdk = instance
                    if (sdk == null) {
                        sdk = GuruIronSourceAdsSdk(applicationContext = applicationContext)
                            .also {
                                instance = it
                            }

                    }
                }
            }
            // Every path above leaves sdk non-null.
            return sdk!!
        }

    }

    override fun initialize(
        adsProfile: AdsProfile,
        onCompleted: (GuruAdsSdk, Boolean) -> Unit
    ) {

        // 冲突检测
        try {
            // This runs before the reentry guard. A conflict therefore fails the callback without
            // setting initialized, and a later call can try again.
            ConflictDetector.assertIronSourceAdapters(adsProfile.adPlatforms)
        } catch (e: IronSourceAdapterConflictException) {
            logError("ironsource adapter conflict!", e)
            onCompleted(this, false)
            return
        }

        // 防重入检查
        if (!initialized.compareAndSet(false, true)) {
            // A second call gets no onCompleted callback at all, even while the first is still
            // pending.
            logWarn("call already initialized! ignore!")
            return
        }

        val ironSourceAppKey = adsProfile.ironSourceAppKey

        if (ironSourceAppKey.isNullOrBlank()) {
            logWarn("ironSourceAppKey isNullOrBlank")
            // Clearing the flag lets a later call with a valid key retry.
            initialized.set(false)
            onCompleted(this, false)
            return
        }

        ironSourceActivityLifecycleObserver.attach(applicationContext)

        // 测试模式
        if (adsProfile.debugMode) {
            // In debug mode, adapter debugging, integration validation and the test suite metadata
            // are all applied before LevelPlay.init starts.
            IronSource.setAdaptersDebug(true) // 显示adapter debugger
            IntegrationHelper.validateIntegration(applicationContext) // 验证每个广告类型的adapter版本及其后台初始化状态。
            IronSource.setMetaData("is_test_suite", "enable")
        }

        val initRequestBuilder = LevelPlayInitRequest.Builder(ironSourceAppKey)

        // UserID
        if (adsProfile.userId.isNotEmpty()) {
            // An empty userId leaves the request without a user id.
            initRequestBuilder.withUserId(adsProfile.userId)
            logDebug("set userId ${adsProfile.userId} success")
        } else {
            logDebug("userId is null")
        }

        val initRequest = initRequestBuilder.build()

        // The first outcome wins: onCompleted fires once even if LevelPlay reports both success
        // and failure, or reports either one twice.
        var isInvoked = false

        LevelPlay.init(
            applicationContext, initRequest, object : LevelPlayInitListener {
                override fun onInitSuccess(config: LevelPlayConfiguration) {
                    logDebug("IronSource initialization success")
                    if (!isInvoked) {
                        onCompleted(this@GuruIronSourceAdsSdk, true)
                        isInvoked = true
                    }
                }

                override fun onInitFailed(error: LevelPlayInitError) {
                    logWarn("IronSource initialization failed: (code: ${error.errorCode}) ${error.errorMessage}")
                    if (!isInvoked) {
                        onCompleted(this@GuruIronSourceAdsSdk, false)
                        isInvoked = true
                    }
                }
            })
    }

    /**
     * Declines every cross action.
     */
    override fun processCrossAction(action: AdsCrossAction): Boolean {
        return false
    }

    override fun obtainInterstitialAd(adConfig: AdConfig): GuruInterstitialAd {
        val cacheKey = adConfig.cacheKey

        // let runs only on a cache miss. The new ad is stored under cacheKey, so a later config
        // with that key gets this same instance, whatever its other fields.
        return interstitialAds[cacheKey] ?: let {
            val ad = GuruIronSourceInterstitialAd(
                applicationContext = applicationContext,
                adConfig = adConfig,
                impressionDataDispatcher = impressionDataDispatcher
            )
            interstitialAds[cacheKey] = ad

            ad
        }
    }

    override fun obtainRewardedAd(adConfig: AdConfig): GuruRewardedAd {
        val cacheKey = adConfig.cacheKey
        // Same cache-or-build flow as interstitials, in a separate map.
        return rewardedAds[cacheKey] ?: let {
            val ad = GuruIronSourceRewardedAd(
                applicationContext = applicationContext,
                adConfig = adConfig,
                impressionDataDispatcher = impressionDataDispatcher
            )
            rewardedAds[cacheKey] = ad
            ad
        }
    }

    /**
     * A cached banner is reused only for the activity it was made with. Another activity, such as
     * a new screen after the old one was destroyed, gets a new one in its place.
     */
    override fun obtainBannerAd(activity: Activity, adConfig: AdConfig): GuruBannerAd {
        val cacheKey = adConfig.cacheKey
        // Uses identity comparison, and a miss replaces the map entry, so each key holds one
        // banner, tied to the latest activity. For example, activity A gets b1, then activity B
        // with the same key gets b2 in its place, and A asking again gets a new b3.
        return bannerAds[cacheKey]?.takeIf { it.activity === activity } ?: let {
            val ad = GuruIronSourceBannerAd(
                activity = activity,
                adConfig = adConfig,
                impressionDataDispatcher = impressionDataDispatcher
            )
            bannerAds[cacheKey] = ad
            ad
        }
    }

    /**
     * As with banners, a cached MRec ad is reused only for the activity it was made with.
     */
    override fun obtainMRecAd(activity: Activity, adConfig: AdConfig): GuruMRecAd {
        val cacheKey = adConfig.cacheKey
        // Same identity check and replacement as banners, in the MRec map.
        return mrecAds[cacheKey]?.takeIf { it.activity === activity } ?: let {
            val ad = GuruIronSourceMRecAd(
                activity = activity,
                adConfig = adConfig,
                impressionDataDispatcher = impressionDataDispatcher
            )
            mrecAds[cacheKey] = ad
            ad
        }
    }

    /**
     * All four log helpers use the tag IronSourceAdsSdk.
     */
    private fun logInfo(message: String) {
        Logger.i("IronSourceAdsSdk", message)
    }

    private fun logWarn(message: String) {
        Logger.w("IronSourceAdsSdk", message)
    }

    private fun logError(message: String, tr: Throwable) {
        Logger.e("IronSourceAdsSdk", message, tr)
    }

    private fun logDebug(message: String) {
        Logger.d("IronSourceAdsSdk", message)
    }

}
