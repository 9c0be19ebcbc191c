/*
 * Shared fixture for the engine tests. AdsHost boots FusionAdsSdk on a fresh Robolectric activity
 * with only the given FakeSdk platforms registered, builds interstitial engines that all report to
 * one listener, and records the callbacks and analytics pairs. FakeSdk creates a FakeAd for each
 * obtain and logs every load and show in calls. A test builds AdsHost first, then its engines, and
 * then drives ads fetched with FakeSdk.ad by calling fill, fail or hide on them.
 */
package guru.ads.fusion.engine

import android.app.Activity
import android.os.Looper
import guru.ads.fusion.FusionAdsSdk
import guru.ads.fusion.RecordingHandler
import guru.ads.fusion.core.AdConfig
import guru.ads.fusion.core.AdsCrossAction
import guru.ads.fusion.core.AdsProfile
import guru.ads.fusion.core.FusionAd
import guru.ads.fusion.core.FusionAdListener
import guru.ads.fusion.core.FusionError
import guru.ads.fusion.core.GuruAdsSdk
import guru.ads.fusion.core.LoadFailedInfo
import guru.ads.fusion.core.interstitial.GuruInterstitialAd
import guru.ads.fusion.core.interstitial.InterstitialShowRequest
import guru.ads.fusion.engine.base.interstitial.FullscreenAdEngine.ShowActionParams
import guru.ads.fusion.engine.base.interstitial.InterstitialAdEngine
import guru.ads.fusion.profile
import guru.ads.fusion.resetFusionAdsSdk
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** A game host for the engine tests: a live activity, FusionAdsSdk started afresh, and records. */
class AdsHost(profileJson: String, vararg fakes: FakeSdk) {
    /**
     * Engine tasks wait here until idle or idleFor runs them, which lets tests step through
     * retries and timeouts.
     */
    val looper = shadowOf(Looper.getMainLooper())
    val activity: Activity
    private val sdk: FusionAdsSdk
    /**
     * Failure lines carry the error's simple class name, for example "failed LoadAdRequestError".
     */
    val events = mutableListOf<String>()
    private val handler = RecordingHandler()
    /**
     * Pairs of an event name and a parameter map; the MAB tests read both parts.
     */
    val analytics = handler.events
    private val listener = object : FusionAdListener {
        override fun onAdLoaded(ad: FusionAd) { events += "loaded" }
        override fun onAdLoadFailed(loadFailedInfo: LoadFailedInfo) {
            events += "failed ${loadFailedInfo.error.javaClass.simpleName}"
        }
        override fun onAdDisplayed(ad: FusionAd) { events += "displayed ${ad.placement}" }
        override fun onAdDisplayFailed(ad: FusionAd, error: FusionError?) {
            events += "displayFailed ${error?.javaClass?.simpleName}"
        }
        override fun onAdRevenuePaid(ad: FusionAd) { events += "paid" }
        override fun onAdHidden(ad: FusionAd) { events += "hidden" }
    }

    init {
        // The singletons outlive a test under Robolectric: each test starts the SDK afresh, with
        // only its own fake platforms.
        resetFusionAdsSdk()
        // Clears the static externalAdPlatformSdkMapping by reflection so no platform registered
        // by an earlier test remains; the cast is unchecked because the map's value type is not
        // known here.
        @Suppress("UNCHECKED_CAST")
        (FusionAdsSdk::class.java.getDeclaredField("externalAdPlatformSdkMapping").apply { isAccessible = true }
            .get(null) as MutableMap<AdPlatform, *>).clear()
        // Each factory returns the same FakeSdk object, so the test keeps a handle on every ad
        // that platform creates.
        fakes.forEach { fake -> FusionAdsSdk.registerExternalAdPlatformSdkMapping(fake.adPlatform) { fake } }
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        sdk = FusionAdsSdk.getInstance(activity)
        var initialized = false
        sdk.initialize(profile(profileJson), handler) { initialized = true }
        // One idle is enough only if initialization finishes within the tasks already queued;
        // otherwise the assertion fails.
        looper.idle()
        assertTrue(initialized)
    }

    /**
     * The name is fixed to fa-int, and the listener is attached before the engine is returned, so
     * every engine's events land in events.
     */
    fun engine(strategy: Int, config: Map<String, Any>): InterstitialAdEngine =
        sdk.createInterstitialAdEngine(AdEngineConfig(strategy, "fa-int", config))!!.also { it.listener = listener }

    fun show(engine: InterstitialAdEngine) {
        engine.requestShow(ShowActionParams(InterstitialShowRequest("lobby")))
        looper.idle()
    }

    /**
     * Advances the looper clock by millis and runs every task that falls due within it.
     */
    fun idleFor(millis: Long) = looper.idleFor(Duration.ofMillis(millis))

    /**
     * Keeps the analytics names that start with fa_, except fa_audit.
     */
    fun faEvents() = analytics.map { it.first }.filter { it.startsWith("fa_") && it != "fa_audit" }
}

/** A platform whose interstitials load and show when asked and report what the test tells them. */
class FakeSdk(override val adPlatform: AdPlatform) : GuruAdsSdk() {
    val calls = mutableListOf<String>()
    private val ads = mutableListOf<FakeAd>()

    /**
     * Returns the newest ad for the unit, because each retry obtains a new FakeAd; throws if the
     * unit was never obtained.
     */
    fun ad(unitId: String) = ads.last { it.adUnitId == unitId }

    /**
     * Reports success at once, inside the call.
     */
    override fun initialize(adsProfile: AdsProfile, callback: (GuruAdsSdk, Boolean) -> Unit) = callback(this, true)
    override fun obtainInterstitialAd(adConfig: AdConfig) = FakeAd(adConfig, adPlatform, calls).also { ads += it }
    /**
     * Only interstitials are supported; every other format returns null.
     */
    override fun obtainBannerAd(activity: Activity, adConfig: AdConfig) = null
    override fun obtainRewardedAd(adConfig: AdConfig) = null
    override fun obtainMRecAd(activity: Activity, adConfig: AdConfig) = null
    override fun processCrossAction(adsCrossAction: AdsCrossAction) = false
}

class FakeAd(config: AdConfig, platform: AdPlatform, private val calls: MutableList<String>) :
    GuruInterstitialAd(config.engineId, config.adUnitId, platform) {
    /**
     * Accepts the load and logs it; the load completes only when the test calls fill or fail.
     */
    override fun load() = true.also { calls += "load $adUnitId" }
    override fun show(activity: Activity, request: InterstitialShowRequest?) = true.also { calls += "show $adUnitId" }
    override fun destroy() = true

    /**
     * Reports a loaded ad whose revenue is the given value; the MAB engine compares these
     * revenues.
     */
    fun fill(revenue: Double) = adLoaded(fusionAd(revenue))
    /**
     * Always fails with LoadAdRequestError.
     */
    fun fail() = adLoadFailed(LoadFailedInfo(engineId, adPlatform, adType, adUnitId, LoadAdRequestError()))
    fun hide() = adHidden(fusionAd(0.0))

    /**
     * Minimal FusionAd of interstitial type with the engine id, platform, unit and revenue; every
     * other descriptive field is null.
     */
    private fun fusionAd(value: Double) = object : FusionAd(engineId, AdType.interstitial, Any()) {
        override val adPlatform = this@FakeAd.adPlatform
        override val waterfallName: String? = null
        override val networkName: String? = null
        override val adUnitId: String? = this@FakeAd.adUnitId
        override val placement: String? = null
        override val networkPlacement: String? = null
        override val revenue = value
        override val creativeId: String? = null
        override val adReviewCreativeId: String? = null
    }
}
