/*
 * Wraps AdsEngineManager so that each kind of engine is created once per config hash and then
 * looked up by that id. Each create method checks its kind's map first and stores only non-null
 * results, so a failed creation is tried again on the next call. Every method is synchronized on
 * the cache, so two threads creating from equal configs get one engine. clear empties the maps,
 * optionally destroying the engines first.
 */
package guru.ads.fusion.utils

import android.app.Activity
import guru.ads.fusion.engine.AdEngineConfig
import guru.ads.fusion.engine.AdsEngineManager
import guru.ads.fusion.engine.base.banner.BannerAdEngine
import guru.ads.fusion.engine.base.interstitial.InterstitialAdEngine
import guru.ads.fusion.engine.base.mrec.MRecAdEngine
import guru.ads.fusion.engine.base.rewarded.RewardedAdEngine

/**
 * Keeps the engines made through it by engine id (the config's hashCode, as AdsEngineManager
 * assigns it): creating from an equal config again gives the cached engine.
 */
class FusionAdsCache(private val adsEngineManager: AdsEngineManager) {
    /**
     * Four separate maps: the same id may name a banner engine and an interstitial engine at once
     * without clashing.
     */
    private val bannerAdEngines = HashMap<Int, BannerAdEngine>()
    private val interstitialAdEngines = HashMap<Int, InterstitialAdEngine>()
    private val mrecAdEngines = HashMap<Int, MRecAdEngine>()
    private val rewardedAdEngines = HashMap<Int, RewardedAdEngine>()

    /**
     * The activity matters only on the first call for a hash. A later call with another activity
     * returns the engine built with the first one.
     */
    @Synchronized
    fun createBannerAdEngineByActivity(activity: Activity, adEngineConfig: AdEngineConfig): BannerAdEngine? =
        bannerAdEngines[adEngineConfig.hashCode()]
            ?: adsEngineManager.createBannerAdEngine(activity, adEngineConfig)
                ?.also { bannerAdEngines[adEngineConfig.hashCode()] = it }

    @Synchronized
    fun createInterstitialAdEngine(adEngineConfig: AdEngineConfig): InterstitialAdEngine? =
        interstitialAdEngines[adEngineConfig.hashCode()]
            ?: adsEngineManager.createInterstitialAdEngine(adEngineConfig)
                ?.also { interstitialAdEngines[adEngineConfig.hashCode()] = it }

    @Synchronized
    fun createMRecAdEngineByActivity(activity: Activity, adEngineConfig: AdEngineConfig): MRecAdEngine? =
        mrecAdEngines[adEngineConfig.hashCode()]
            ?: adsEngineManager.createMRecAdEngine(activity, adEngineConfig)
                ?.also { mrecAdEngines[adEngineConfig.hashCode()] = it }

    @Synchronized
    fun createRewardedAdEngine(adEngineConfig: AdEngineConfig): RewardedAdEngine? =
        rewardedAdEngines[adEngineConfig.hashCode()]
            ?: adsEngineManager.createRewardedAdEngine(adEngineConfig)
                ?.also { rewardedAdEngines[adEngineConfig.hashCode()] = it }

    /**
     * Lookups use the id the create methods stored under, adEngineConfig.hashCode(). An id that
     * was never created, or was cleared, gives null.
     */
    @Synchronized
    fun getBannerAdEngine(id: Int): BannerAdEngine? = bannerAdEngines[id]

    @Synchronized
    fun getInterstitialAdEngine(id: Int): InterstitialAdEngine? = interstitialAdEngines[id]

    @Synchronized
    fun getMRecAdEngine(id: Int): MRecAdEngine? = mrecAdEngines[id]

    @Synchronized
    fun getRewardedAdEngine(id: Int): RewardedAdEngine? = rewardedAdEngines[id]

    /**
     * Forgets every engine; with destroy, each is asked to destroy first.
     */
    @Synchronized
    fun clear(destroy: Boolean) {
        // requestDestroy runs under the cache lock before the maps are emptied, so each held
        // engine is asked once per clear.
        if (destroy) {
            bannerAdEngines.values.forEach { it.requestDestroy() }
            interstitialAdEngines.values.forEach { it.requestDestroy() }
            mrecAdEngines.values.forEach { it.requestDestroy() }
            rewardedAdEngines.values.forEach { it.requestDestroy() }
        }
        // Without destroy the engines are only forgotten. Callers still holding one keep it, and
        // the next create for the same config builds a new engine.
        bannerAdEngines.clear()
        interstitialAdEngines.clear()
        mrecAdEngines.clear()
        rewardedAdEngines.clear()
    }
}
