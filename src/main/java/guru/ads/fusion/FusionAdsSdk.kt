/*
 * A process-wide entry point that starts the configured ad platform SDKs and hands out banner,
 * MRec, interstitial and rewarded engines through a FusionAdsCache. That cache wraps a shared
 * AdsEngineManager. Callers get the single instance through getInstance, which may also attach an
 * Activity that is held only weakly. Banner and MRec creation need that Activity. initialize runs
 * each platform's initializer, adds the SDKs that succeed to the engine manager, and calls
 * onInitialized once every listed platform has reported. Beyond ads, it forwards AppLovin consent,
 * AppLovin events, debugger launches, orientation changes and UID2 tokens to the third-party SDKs.
 */
package guru.ads.fusion

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkUtils
import com.google.android.gms.ads.MobileAds
import com.inmobi.sdk.InMobiSdk
import com.ironsource.mediationsdk.IronSource
import com.pubmatic.sdk.common.OpenWrapSDK
import com.pubmatic.sdk.common.models.POBExternalUserId
import com.tradplus.ads.base.network.TPSettingManager
import com.tradplus.ads.base.network.response.UserDataInfo
import guru.ads.fusion.admob.GuruAdMobAdsSdk
import guru.ads.fusion.core.AdsProfile
import guru.ads.fusion.core.GuruAdsSdk
import guru.ads.fusion.engine.AdEngineConfig
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdsEngineManager
import guru.ads.fusion.engine.ScreenOrientation
import guru.ads.fusion.engine.base.banner.BannerAdEngine
import guru.ads.fusion.engine.base.interstitial.InterstitialAdEngine
import guru.ads.fusion.engine.base.mrec.MRecAdEngine
import guru.ads.fusion.engine.base.rewarded.RewardedAdEngine
import guru.ads.fusion.ironsource.GuruIronSourceAdsSdk
import guru.ads.fusion.max.GuruMaxAdsSdk
import guru.ads.fusion.mock.GuruMockAdsSdk
import guru.ads.fusion.utils.AdsHelper
import guru.ads.fusion.utils.AnalyticsEventHandler
import guru.ads.fusion.utils.AnalyticsEvents
import guru.ads.fusion.utils.FusionAdsCache
import guru.ads.fusion.utils.MapFormatUtils
import guru.ads.fusion.utils.SdkAnalyticsEvents
import guru.ads.fusion.utils.log.Logger
import java.lang.ref.WeakReference
import java.util.HashSet
import java.util.concurrent.atomic.AtomicBoolean
import org.jetbrains.annotations.TestOnly
import org.json.JSONObject

/**
 * 标准化之后的 Ads SDK入口
 */
class FusionAdsSdk private constructor(private val applicationContext: Context) {
    /**
     * One engine manager backs both the internal cache and every cache made by createCache.
     */
    private val adsEngineManager = AdsEngineManager(applicationContext)
    /**
     * Set at the start of initialize, not at its end, so isInitialized reports true while
     * platforms are still starting.
     */
    private val initialized = AtomicBoolean(false)
    private val cache = FusionAdsCache(adsEngineManager)

    /**
     * Held weakly so the process-wide instance does not keep a finished Activity alive; each
     * attach replaces the previous one.
     */
    private var activityRef: WeakReference<Activity>? = null
    /**
     * The handler currently registered with AnalyticsEvents; replaced only under the instance lock
     * in setAnalyticsEventHandler.
     */
    private var analyticsEventHandler: AnalyticsEventHandler? = null
    private var debugEnabled: Boolean = false

    private fun logInfo(message: String) {
        Logger.i(TAG, message)
    }

    private fun logWarn(message: String) {
        Logger.w(TAG, message)
    }

    /**
     * Registration changes only when the new handler differs by equality, so passing the same
     * handler again does not register it twice, and passing null just unregisters the old one.
     */
    private fun setAnalyticsEventHandler(analyticsEventHandler: AnalyticsEventHandler?) {
        synchronized(this) {
            val oldOne = this.analyticsEventHandler
            if (analyticsEventHandler != oldOne) {
                if (oldOne != null) {
                    AnalyticsEvents.unregisterHandler(oldOne)
                }
                if (analyticsEventHandler != null) {
                    AnalyticsEvents.registerHandler(analyticsEventHandler)
                }
            }
            this.analyticsEventHandler = analyticsEventHandler
        }
    }

    /**
     * Sets AppLovin user consent to true; nothing in this class sets it back to false.
     */
    fun afterAcceptPrivacy() {
        Logger.i("Ads", "applovin native callAfterAcceptPrivacy")
        AppLovinPrivacySettings.setHasUserConsent(true, applicationContext)
    }


    fun attachActivity(activity: Activity) {
        this.activityRef = WeakReference(activity)
    }

    /**
     * 通过 AppLovin 事件服务上报事件
     */
    fun axonTrackEvent(eventName: String, params: Map<String, Any>?) {
        // The full event and its parameters are logged only when the profile enabled debug mode.
        if (debugEnabled) {
            Logger.v(
                TAG_EVENTS,
                "$eventName, params=${MapFormatUtils.format(params)}"
            )
        }

        // A missing MAX registration only produces a warning; the event is still sent through
        // AppLovinSdk.getInstance.
        if (!adsEngineManager.hasAdsSdk(AdPlatform.MAX)) {
            Logger.w(
                TAG_EVENTS,
                "trackEvent $eventName called without a registered FusionAds MAX sdk; relying on external AppLovinSdk initialization"
            )
        }

        // Any exception from AppLovin is caught and logged rather than thrown to the caller, and
        // null params are sent as an empty map.
        val result = runCatching {
            val sdk = AppLovinSdk.getInstance(applicationContext)
            sdk.eventService.trackEvent(eventName, params ?: emptyMap())
        }
        result.onFailure { throwable ->
            Logger.e(TAG_EVENTS, "trackEvent $eventName failed", throwable)
        }
    }

    @TestOnly
    fun clearCachedEngines() {
        cache.clear(false)
    }

    fun createBannerAdEngine(adEngineConfig: AdEngineConfig): BannerAdEngine? {
        // Returns null when no Activity is attached, when it has been collected, or when it is
        // finishing or destroyed; getInstance(Context) with a non-Activity context never attaches
        // one.
        val activity = this.activityRef?.get()
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            return null
        }

        return cache.createBannerAdEngineByActivity(activity, adEngineConfig)
    }

    /**
     * Gives a new cache apart from the internal one that the create and get methods here use,
     * while still wrapping the same engine manager.
     */
    fun createCache(): FusionAdsCache {
        return FusionAdsCache(adsEngineManager)
    }

    /**
     * Unlike banner and MRec, interstitial and rewarded engines are created without any Activity.
     */
    fun createInterstitialAdEngine(adEngineConfig: AdEngineConfig): InterstitialAdEngine? {
        return cache.createInterstitialAdEngine(adEngineConfig)
    }

    fun createMRecAdEngine(adEngineConfig: AdEngineConfig): MRecAdEngine? {
        val activity = this.activityRef?.get()
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            return null
        }
        return cache.createMRecAdEngineByActivity(activity, adEngineConfig)
    }

    fun createRewardedAdEngine(adEngineConfig: AdEngineConfig): RewardedAdEngine? {
        return cache.createRewardedAdEngine(adEngineConfig)
    }

    fun getAdsSdk(adPlatform: AdPlatform): GuruAdsSdk? {
        return adsEngineManager.getAdsSdk(adPlatform)
    }

    /**
     * Id lookups search only the internal cache, not caches returned by createCache.
     */
    fun getBannerAdEngine(id: Int): BannerAdEngine? {
        return cache.getBannerAdEngine(id)
    }

    fun getInterstitialAdEngine(id: Int): InterstitialAdEngine? {
        return cache.getInterstitialAdEngine(id)
    }

    fun getMRecAdEngine(id: Int): MRecAdEngine? {
        return cache.getMRecAdEngine(id)
    }

    fun getRewardedAdEngine(id: Int): RewardedAdEngine? {
        return cache.getRewardedAdEngine(id)
    }

    fun initialize(
        adsProfile: AdsProfile,
        handler: AnalyticsEventHandler?,
        onInitialized: () -> Unit
    ) {
        // Logger is set up on every call, even a repeated call that the guard below rejects.
        Logger.initialize(this.applicationContext, adsProfile.debugMode)
        // Only the first caller gets through; a second call logs a warning and returns, and its
        // onInitialized is never invoked.
        if (this.initialized.compareAndSet(false, true).not()) {
            logWarn("FusionAds Already initialized! ignore!")
            return
        }
        // Start time used to report the total initialization duration once the last platform
        // finishes.
        val startElapsedRealtime = SystemClock.elapsedRealtime()
        this.setAnalyticsEventHandler(handler)

        this.debugEnabled = adsProfile.debugMode

        // This is a copy of the profile's platforms, with duplicates collapsed. Each callback
        // removes its platform, as does the loop below for a platform with no initializer, and
        // onInitialized runs once the last one is removed, whether it succeeded or failed.
        val uninitializedPlatforms = HashSet(adsProfile.adPlatforms)
        // Example with platforms [MAX, AdMob]: MAX succeeds and the set becomes {AdMob}; AdMob
        // fails, the set empties, onInitialized runs, and the elapsed milliseconds are audited. If
        // the profile lists no platforms, this never runs and onInitialized is not called.
        val finishPlatform = { adPlatform: AdPlatform ->
            uninitializedPlatforms.remove(adPlatform)
            if (uninitializedPlatforms.isEmpty()) {
                onInitialized()
                val initTime = SystemClock.elapsedRealtime() - startElapsedRealtime
                SdkAnalyticsEvents.faAuditSdkInit(initTime)
            }
        }
        // Only successful SDKs are added to the engine manager; a failure still counts as
        // finished, so one broken platform does not stop onInitialized.
        val finishCallback = { adsSdk: GuruAdsSdk, success: Boolean ->
            if (success) {
                adsEngineManager.addAdsSdk(adsSdk)
                logInfo("SDK initialized: ${adsSdk.adPlatform}")
            } else {
                logWarn("SDK initialized failed: ${adsSdk.adPlatform}")
            }
            finishPlatform(adsSdk.adPlatform)
        }
        // On a key clash the external mapping wins, because the right-hand map's entries override
        // the left's in Kotlin map addition.
        val initializerMap = adPlatformSdkMapping + externalAdPlatformSdkMapping
        adsProfile.adPlatforms.forEach { adPlatform ->
            val createAdsSdk = initializerMap[adPlatform]
            if (createAdsSdk != null) {
                logInfo("SDK initializing: $adPlatform")
                // Each platform's SDK object comes from its factory, and the outcome is reported
                // through finishCallback.
                val guruAdsSdk = createAdsSdk(this.applicationContext)
                guruAdsSdk.initialize(adsProfile, finishCallback)
            } else {
                logWarn("ad sdk initializer not exists for ad platform: $adPlatform!")
                // A platform with no initializer is marked finished at once, so it cannot leave
                // onInitialized waiting.
                finishPlatform(adPlatform)
            }
        }
    }

    fun isInitialized(): Boolean {
        return this.initialized.get()
    }

    /**
     * The tablet check is delegated to AppLovin's utility on the application context.
     */
    fun isTablet(): Boolean {
        return AppLovinSdkUtils.isTablet(this.applicationContext)
    }

    /**
     * Opens the selected network's own debugging tool; platforms other than MAX, IronSource and
     * AdMob are ignored.
     */
    fun openDebugger(adPlatform: AdPlatform) {
        when (adPlatform) {
            AdPlatform.MAX -> {
                val appLovinSdk = AppLovinSdk.getInstance(this.applicationContext)
                appLovinSdk.showMediationDebugger()
            }

            AdPlatform.IronSource -> {
                IronSource.launchTestSuite(this.applicationContext)
            }

            AdPlatform.AdMob -> {
                MobileAds.openAdInspector(this.applicationContext) {
                    // 打开测试后的回调
                }
            }

            else -> {
                // 暂不提供其他平台
            }
        }
    }


    fun updateOrientation(@ScreenOrientation orientation: Int) {
        adsEngineManager.dispatchOrientationUpdate(orientation)
    }

    /**
     * A null token, or one that AdsHelper.setUid2Token rejects, stops here; otherwise the same
     * token is passed to InMobi, OpenWrap and TradPlus in turn.
     */
    fun updateUid2Token(token: String?) {
        if (token == null) {
            return
        }
        val setOk = AdsHelper.setUid2Token(token)
        if (!setOk) {
            return
        }
        Logger.d("Ads", "set uid2Token success $token")

        run {
            // inmobi 向广告商上报token
            val idMap = JSONObject()
            // InMobi receives the token as a JSON object keyed by the UID2 source domain.
            idMap.put("uidapi.com", token)
            InMobiSdk.setPublisherProvidedUnifiedId(idMap)
        }
        // openwrap 向广告商上报token
        run {
            val externalUserId = POBExternalUserId("uidapi.com", token)
            externalUserId.atype = 1
            OpenWrapSDK.addExternalUserId(externalUserId)
        }
        // tradplus向广告商上报token
        run {
            // TradPlus receives the token as the advertising token in its user data info.
            val info = UserDataInfo().apply {
                this.advertisingToken = token
            }
            TPSettingManager.getInstance().setUserDataInfo(info)
        }
    }

    // singleton
    companion object {
        private const val TAG = "FusionAdsSdk"
        private const val TAG_EVENTS = "AxonEvents"

        /**
         * Volatile so the double-checked read in getInstanceInternal sees a fully built instance
         * from another thread.
         */
        @Volatile
        private var instance: FusionAdsSdk? = null

        /**
         * Built-in factories, keyed by platform, that initialize uses to create each platform's
         * SDK object.
         */
        private val adPlatformSdkMapping: Map<AdPlatform, (Context) -> GuruAdsSdk> =
            mapOf(
                AdPlatform.MAX to GuruMaxAdsSdk::obtain,
                AdPlatform.AdMob to GuruAdMobAdsSdk::obtain,
                AdPlatform.IronSource to GuruIronSourceAdsSdk::obtain,
                AdPlatform.Mock to GuruMockAdsSdk::obtain
            )

        /**
         * Filled only through registerExternalAdPlatformSdkMapping; it is read when initialize
         * runs, so later registrations do not affect a finished initialization.
         */
        private val externalAdPlatformSdkMapping: MutableMap<AdPlatform, (Context) -> GuruAdsSdk> =
            mutableMapOf()

        /**
         * Double-checked locking: the context is used only when the first instance is built, and
         * contexts passed in later are ignored.
         */
        private fun getInstanceInternal(context: Context): FusionAdsSdk {
            var result = instance
            if (result == null) {
                synchronized(this) {
                    result = instance
                    if (result == null) {
                        result = FusionAdsSdk(context)
                        instance = result
                    }
                }
            }
            return result!!
        }

        /**
         * Null when no instance exists yet, no Activity was attached, or the attached one has been
         * collected.
         */
        internal fun getAttachedActivity(): Activity? {
            return instance?.activityRef?.get()
        }

        @JvmStatic
        fun getInstance(activity: Activity): FusionAdsSdk {
            // The application context is stored, not the Activity, so the instance does not keep
            // the Activity alive.
            val applicationContext = activity.applicationContext
            val instance = getInstanceInternal(applicationContext)
            instance.attachActivity(activity)
            return instance
        }

        @TestOnly
        fun registerExternalAdPlatformSdkMapping(
            platform: AdPlatform,
            initializer: (Context) -> GuruAdsSdk
        ) {
            externalAdPlatformSdkMapping[platform] = initializer
        }

        @JvmStatic
        fun getInstance(context: Context): FusionAdsSdk {
            val applicationContext = context.applicationContext
            val instance = getInstanceInternal(applicationContext)

            // Only an Activity context updates the attached Activity; other contexts leave any
            // earlier attachment in place.
            if (context is Activity) {
                instance.attachActivity(context)
            }
            return instance
        }

        /**
         * Accepts the trim level but does nothing with it.
         */
        @JvmStatic
        fun onTrimMemory(level: Int) {
        }
    }
}
