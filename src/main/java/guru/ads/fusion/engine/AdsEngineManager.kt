/*
 * Builds ad engines for the banner, MRec, interstitial, rewarded and fullscreen native formats
 * from an AdEngineConfig, choosing the implementation by the config's numeric strategy. Ad SDKs
 * are registered per AdPlatform into a map. Each default engine parses its typed config, looks up
 * the SDK named by it, obtains an ad object from that SDK and wraps it. The Mab engines instead
 * get a lambda that looks up the SDK each time it is called. The manager also keeps a set of
 * EngineAware listeners and forwards orientation changes to them.
 */
package guru.ads.fusion.engine

import android.app.Activity
import android.content.Context

import guru.ads.fusion.core.AdConfig
import guru.ads.fusion.core.GuruAdsSdk
import guru.ads.fusion.engine.base.banner.BannerAdEngine
import guru.ads.fusion.engine.base.banner.DefaultBannerAdEngine
import guru.ads.fusion.engine.base.fullscreennative.DefaultFullscreenNativeAdEngine
import guru.ads.fusion.engine.base.fullscreennative.FullscreenNativeAdEngine
import guru.ads.fusion.engine.base.interstitial.DefaultInterstitialAdEngine
import guru.ads.fusion.engine.base.interstitial.InterstitialAdEngine
import guru.ads.fusion.engine.base.mrec.DefaultMRecAdEngine
import guru.ads.fusion.engine.base.mrec.MRecAdEngine
import guru.ads.fusion.engine.base.rewarded.DefaultRewardedAdEngine
import guru.ads.fusion.engine.base.rewarded.RewardedAdEngine
import guru.ads.fusion.engine.mab.interstitial.MabInterstitialEngine
import guru.ads.fusion.engine.mab.rewarded.MabRewardedEngine
import guru.ads.fusion.utils.GsonUtil
import guru.ads.fusion.utils.WeakListenerSet
import guru.ads.fusion.utils.log.Logger

/**
 * Acts as the EngineAwareRegistry that engines are handed, so listener registration and SDK lookup
 * share one instance per manager.
 */
class AdsEngineManager(private val applicationContext: Context) : EngineAwareRegistry{

    /**
     * Holds at most one SDK per platform, because the key is the SDK's own adPlatform.
     */
    private val supportedAdsSdk = HashMap<AdPlatform, GuruAdsSdk>()
    private val awareEngines = WeakListenerSet<EngineAware>()

    /**
     * A second SDK reporting the same platform silently replaces the first; engines already built
     * keep whatever ad object they obtained earlier.
     */
    internal fun addAdsSdk(adsSdk: GuruAdsSdk) {
        supportedAdsSdk[adsSdk.adPlatform] = adsSdk
    }

    internal fun hasAdsSdk(adPlatform: AdPlatform): Boolean {
        return supportedAdsSdk.containsKey(adPlatform)
    }

    internal fun getAdsSdk(adPlatform: AdPlatform): GuruAdsSdk? {
        return supportedAdsSdk[adPlatform]
    }

    /**
     * T is EngineAware itself here, so the type filter in dispatchAware lets every registered
     * listener through.
     */
    fun dispatchOrientationUpdate(@ScreenOrientation newOrientation: Int) {
        dispatchAware<EngineAware> { onOrientationUpdate(newOrientation) }
    }

    override fun registerAware(engineAware: EngineAware) {
        awareEngines.add(engineAware)
    }

    override fun unregisterAware(engineAware: EngineAware) {
        awareEngines.remove(engineAware)
    }

    fun createBannerAdEngine(activity: Activity, adEngineConfig: AdEngineConfig): BannerAdEngine? {
        // The id is the config's hashCode, so configs with equal hash codes yield engines with the
        // same id; it flows into AdConfig and the engine alike.
        val engineId = adEngineConfig.hashCode()
        logInfo("createBannerAdEngine: $engineId")
        // Strategy 0 has no catch, so a parse failure logged by parseConfig is rethrown to the
        // caller. Every other value, including 1, takes the same default path but logs and returns
        // null on failure.
        return when (adEngineConfig.strategy) {
            0 -> {
                val defaultBannerConfig = adEngineConfig.config.parseConfig<DefaultBannerConfig>()
                createDefaultBannerAdEngine(activity, engineId, defaultBannerConfig)
            }

            else -> try {
                val defaultBannerConfig = adEngineConfig.config.parseConfig<DefaultBannerConfig>()
                createDefaultBannerAdEngine(activity, engineId, defaultBannerConfig)
            } catch (e: Throwable) {
                logError(
                    "create default banner ad engine failed",
                    e,
                )
                null
            }
        }
    }

    fun createMRecAdEngine(activity: Activity, adEngineConfig: AdEngineConfig): MRecAdEngine? {
        val engineId = adEngineConfig.hashCode()
        logInfo("createMRecAdEngine: $engineId")
        return when (adEngineConfig.strategy) {
            0 -> {
                val defaultMRecConfig = adEngineConfig.config.parseConfig<DefaultMRecConfig>()
                createDefaultMRecAdEngine(activity, engineId, defaultMRecConfig)
            }

            else -> try {
                val defaultMRecConfig = adEngineConfig.config.parseConfig<DefaultMRecConfig>()
                createDefaultMRecAdEngine(activity, engineId, defaultMRecConfig)
            } catch (e: Throwable) {
                logError(
                    "create default mrec ad engine failed",
                    e,
                )
                null
            }
        }
    }

    /**
     * Strategy 0 is the uncaught default path and 1 builds a Mab engine; any other value falls
     * back to the default path inside try. For example, strategy 2 with a malformed map logs the
     * parse error twice (in parseConfig and here) and returns null.
     */
    fun createInterstitialAdEngine(adEngineConfig: AdEngineConfig): InterstitialAdEngine? {
        val engineId = adEngineConfig.hashCode()
        logInfo("createInterstitialAdEngine: $engineId, ${adEngineConfig.strategy}")
        return when (adEngineConfig.strategy) {
            0 -> {
                val defaultInterstitialConfig =
                    adEngineConfig.config.parseConfig<DefaultInterstitialConfig>()
                createDefaultInterstitialAdEngine(engineId, defaultInterstitialConfig)
            }

            1 -> {
                // The Mab engine takes its unit id from faUnitId rather than from the parsed
                // config map.
                val mabUnitId = adEngineConfig.faUnitId
                val mabInterstitialConfig =
                    adEngineConfig.config.parseConfig<MabInterstitialConfig>()
                createMabInterstitialAdEngine(engineId, mabUnitId, mabInterstitialConfig)
            }

            else -> try {
                val defaultInterstitialConfig =
                    adEngineConfig.config.parseConfig<DefaultInterstitialConfig>()
                createDefaultInterstitialAdEngine(engineId, defaultInterstitialConfig)
            } catch (e: Throwable) {
                logError(
                    "create default interstitial ad engine failed",
                    e,
                )
                null
            }
        }
    }

    /**
     * Same branching as createInterstitialAdEngine: 0 is default and uncaught, 1 is Mab, and
     * anything else is default with failures turned into null.
     */
    fun createRewardedAdEngine(adEngineConfig: AdEngineConfig): RewardedAdEngine? {
        val engineId = adEngineConfig.hashCode()
        logInfo("createRewardedAdEngine: $engineId")
        return when (adEngineConfig.strategy) {
            0 -> {
                val defaultRewardedConfig =
                    adEngineConfig.config.parseConfig<DefaultRewardedConfig>()
                createDefaultRewardedAdEngine(engineId, defaultRewardedConfig)
            }

            1 -> {
                val mabUnitId = adEngineConfig.faUnitId
                val mabRewardedConfig =
                    adEngineConfig.config.parseConfig<MabRewardedConfig>()
                createMabRewardedAdEngine(engineId, mabUnitId, mabRewardedConfig)
            }

            else -> try {
                val defaultRewardedConfig =
                    adEngineConfig.config.parseConfig<DefaultRewardedConfig>()
                createDefaultRewardedAdEngine(engineId, defaultRewardedConfig)
            } catch (e: Throwable) {
                logError(
                    "create default rewarded ad engine failed",
                    e,
                )
                null
            }
        }
    }

    /**
     * The strategy is only logged. Every value takes the default path, and any parse or creation
     * failure returns null.
     */
    fun createFullscreenNativeAdEngine(adEngineConfig: AdEngineConfig): FullscreenNativeAdEngine? {
        val engineId = adEngineConfig.hashCode()
        logInfo("createFullscreenNativeAdEngine: $engineId, ${adEngineConfig.strategy}")
        return try {
            val defaultFullscreenNativeConfig =
                adEngineConfig.config.parseConfig<DefaultFullscreenNativeConfig>()
            createDefaultFullscreenNativeAdEngine(engineId, defaultFullscreenNativeConfig)
        } catch (e: Throwable) {
            logError(
                "create default fullscreen native ad engine failed",
                e,
            )
            null
        }
    }

    /**
     * Returns null when the config's platform has no registered SDK or when that SDK yields no
     * banner ad. This is the only engine built here that receives this manager as its
     * EngineAwareRegistry.
     */
    private fun createDefaultBannerAdEngine(
        activity: Activity,
        engineId: Int,
        defaultBannerConfig: DefaultBannerConfig,
    ): DefaultBannerAdEngine? {
        // The platform name stored in the parsed config, not the strategy, decides which
        // registered SDK serves the ad.
        val adsSdk = getAdsSdk(AdPlatform.fromName(defaultBannerConfig.adPlatform))
        if (adsSdk == null) {
            return null
        }
        val bannerAd = adsSdk.obtainBannerAd(
            activity,
            AdConfig(
                engineId,
                adUnitId = defaultBannerConfig.adUnitId,
                adAmazonSlotId = defaultBannerConfig.adAmazonSlotId,
            ),
        ) ?: return null
        return DefaultBannerAdEngine(
            engineAwareRegistry = this,
            context = applicationContext,
            engineId = engineId,
            bannerAd = bannerAd,
        )
    }

    private fun createDefaultMRecAdEngine(
        activity: Activity,
        engineId: Int,
        defaultMRecConfig: DefaultMRecConfig,
    ): DefaultMRecAdEngine? {
        val adsSdk = getAdsSdk(AdPlatform.fromName(defaultMRecConfig.adPlatform))
        if (adsSdk == null) {
            return null
        }
        val mrecAd = adsSdk.obtainMRecAd(
            activity,
            AdConfig(
                engineId,
                adUnitId = defaultMRecConfig.adUnitId,
                adAmazonSlotId = defaultMRecConfig.adAmazonSlotId,
            ),
        ) ?: return null
        // Unlike the other engines, which get applicationContext, the MRec engine is given the
        // activity as its context.
        return DefaultMRecAdEngine(
            context = activity,
            engineId = engineId,
            mrecAd = mrecAd,
        )
    }

    private fun createDefaultFullscreenNativeAdEngine(
        engineId: Int,
        defaultFullscreenNativeConfig: DefaultFullscreenNativeConfig,
    ): FullscreenNativeAdEngine? {
        val adsSdk = getAdsSdk(AdPlatform.fromName(defaultFullscreenNativeConfig.adPlatform))
        if (adsSdk == null) {
            return null
        }
        // Fullscreen native ads are requested without an Amazon slot, so adAmazonSlotId is always
        // null here.
        val fullscreenNativeAd = adsSdk.obtainFullscreenNativeAd(
            AdConfig(
                engineId,
                adUnitId = defaultFullscreenNativeConfig.adUnitId,
                adAmazonSlotId = null,
            ),
        ) ?: return null
        return DefaultFullscreenNativeAdEngine(
            context = applicationContext,
            engineId = engineId,
            fullscreenNativeAd = fullscreenNativeAd,
        )
    }

    private fun createDefaultInterstitialAdEngine(
        engineId: Int,
        defaultInterstitialConfig: DefaultInterstitialConfig,
    ): InterstitialAdEngine? {
        val adsSdk = getAdsSdk(AdPlatform.fromName(defaultInterstitialConfig.adPlatform))
        if (adsSdk == null) {
            return null
        }
        val interstitialAd = adsSdk.obtainInterstitialAd(
            AdConfig(
                engineId,
                adUnitId = defaultInterstitialConfig.adUnitId,
                adAmazonSlotId = defaultInterstitialConfig.adAmazonSlotId,
            ),
        ) ?: return null
        // Returns null rather than an engine whenever the SDK lookup or obtainInterstitialAd
        // produced nothing, matching the other default builders.
        return DefaultInterstitialAdEngine(
            applicationContext,
            engineId,
            interstitialAd,
        )
    }

    private fun createDefaultRewardedAdEngine(
        engineId: Int,
        defaultRewardedConfig: DefaultRewardedConfig,
    ): DefaultRewardedAdEngine? {
        val adsSdk = getAdsSdk(AdPlatform.fromName(defaultRewardedConfig.adPlatform))
        if (adsSdk == null) {
            return null
        }
        val rewardedAd = adsSdk.obtainRewardedAd(
            AdConfig(
                engineId,
                adUnitId = defaultRewardedConfig.adUnitId,
                adAmazonSlotId = defaultRewardedConfig.adAmazonSlotId,
            ),
        ) ?: return null
        return DefaultRewardedAdEngine(
            applicationContext,
            engineId,
            rewardedAd,
        )
    }

    /**
     * Built unconditionally, even when no SDK is registered. The adObtainer lambda resolves the
     * SDK on each call and yields null for an unregistered platform, so SDKs added after creation
     * are still reachable.
     */
    private fun createMabRewardedAdEngine(
        engineId: Int,
        mabUnitId: String,
        mabRewardedConfig: MabRewardedConfig,
    ): MabRewardedEngine {
        return MabRewardedEngine(
            applicationContext = applicationContext,
            id = engineId,
            faUnitId = mabUnitId,
            mabConfig = mabRewardedConfig,
            adObtainer = { adPlatform, adConfig ->
                getAdsSdk(adPlatform)?.obtainRewardedAd(adConfig)
            },
        )
    }

    /**
     * Mirrors createMabRewardedAdEngine but obtains interstitial ads. Lookup happens per call
     * through getAdsSdk, so the engine depends on the map's current contents.
     */
    private fun createMabInterstitialAdEngine(
        engineId: Int,
        mabUnitId: String,
        mabInterstitialConfig: MabInterstitialConfig,
    ): MabInterstitialEngine {
        return MabInterstitialEngine(
            applicationContext = applicationContext,
            id = engineId,
            faUnitId = mabUnitId,
            mabConfig = mabInterstitialConfig,
            adObtainer = { adPlatform, adConfig ->
                getAdsSdk(adPlatform)?.obtainInterstitialAd(adConfig)
            },
        )
    }

    /**
     * Converts the raw map into a Gson JSON tree and then into T, so no intermediate JSON string
     * is built. Only Exception is caught, logged and rethrown. The strategy-0 callers therefore
     * see the exception, while the other branches catch Throwable.
     */
    private inline fun <reified T : StrategyConfig> Map<String, Any>.parseConfig(): T = try {
        GsonUtil.gson.toJsonTree(this).run {
            GsonUtil.gson.fromJson(this, T::class.java)
        }
    } catch (e: Exception) {
        logError("config parse error", e)
        throw e
    }

    private fun logError(message: String, throwable: Throwable? = null) {
        Logger.e(LOG_TAG, message, throwable)
    }

    private fun logInfo(message: String) {
        Logger.i(LOG_TAG, message)
    }

    // Runs the block on every registered aware engine that is of type T.
    private inline fun <reified T : EngineAware> dispatchAware(noinline block: T.() -> Unit) {
        awareEngines.forEach { if (it is T) it.block() }
    }

    companion object {

        /**
         * Shared by logError and logInfo, so every message from this manager carries this tag
         * regardless of ad format.
         */
        private const val LOG_TAG = "StrategyManager"
    }
}
