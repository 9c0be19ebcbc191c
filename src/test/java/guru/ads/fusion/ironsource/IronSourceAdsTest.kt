/*
 * Runs the IronSource platform, configured as ULP, through FusionAdsSdk under Robolectric. It
 * covers initialization with and without an app key, load and show for all four formats,
 * per-screen banner and MRec engines, and MAB retries. start clears both SDK instance fields,
 * opens a fresh activity and initializes with a profile naming only IronSource; it returns how
 * many times the callback ran. Callbacks land in events as strings. Clicks are delivered by
 * calling onAdClicked on the platform ad that ironSourceAd returns.
 */
package guru.ads.fusion.ironsource

import android.app.Activity
import android.content.res.Configuration
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.banner.LevelPlayBannerAdView
import guru.ads.fusion.FusionAdsSdk
import guru.ads.fusion.core.AdConfig
import guru.ads.fusion.core.AdsProfile
import guru.ads.fusion.core.FusionAd
import guru.ads.fusion.core.FusionAdListener
import guru.ads.fusion.core.FusionError
import guru.ads.fusion.core.FusionReward
import guru.ads.fusion.core.LoadFailedInfo
import guru.ads.fusion.core.banner.BannerShowRequest
import guru.ads.fusion.core.interstitial.InterstitialShowRequest
import guru.ads.fusion.core.mrec.MRecShowRequest
import guru.ads.fusion.core.rewarded.RewardedShowRequest
import guru.ads.fusion.engine.AdEngineConfig
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.BannerPosition
import guru.ads.fusion.engine.base.interstitial.FullscreenAdEngine
import guru.ads.fusion.engine.base.rewarded.RewardedAdEngine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The IronSource (ULP) platform through FusionAdsSdk, as the game calls it, against the LevelPlay
 * stand-ins.
 */
@RunWith(RobolectricTestRunner::class)
class IronSourceAdsTest {

    /**
     * A getter, so each use fetches the shadow of the current main looper.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())
    private lateinit var activity: Activity
    private lateinit var sdk: FusionAdsSdk
    private val events = mutableListOf<String>()

    private val listener = object : FusionAdListener {
        override fun onAdLoaded(ad: FusionAd) { events += "loaded" }
        override fun onAdLoadFailed(loadFailedInfo: LoadFailedInfo) {
            events += "loadFailed ${loadFailedInfo.adPlatform} ${loadFailedInfo.error.message}"
        }
        override fun onAdDisplayed(ad: FusionAd) { events += "displayed ${ad.placement}" }
        override fun onAdDisplayFailed(ad: FusionAd, error: FusionError?) { events += "displayFailed" }
        override fun onAdClicked(ad: FusionAd) { events += "clicked" }
        override fun onAdHidden(ad: FusionAd) { events += "hidden" }
        override fun onAdRevenuePaid(ad: FusionAd) { events += "paid ${ad.revenue} ${ad.placement}" }
        override fun onUserRewarded(ad: FusionAd, reward: FusionReward?) { events += "rewarded" }
    }

    /** A fresh process as far as the singletons go, a live activity and FusionAdsSdk initialized. */
    private fun start(appKey: String?): Int {
        // Setting both instance fields to null makes each start build new SDK objects, even when
        // one test calls start twice.
        for (type in listOf(FusionAdsSdk::class.java, GuruIronSourceAdsSdk::class.java)) {
            type.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        sdk = FusionAdsSdk.getInstance(activity)
        var initialized = 0
        // appKey goes in the third position; the remaining optional fields are null.
        val profile = AdsProfile(
            setOf(AdPlatform.IronSource), "", appKey, null, null, null, maxB2BDisabledAdUnitIds = null
        )
        // A counter rather than a flag, so the test can check the callback runs exactly once, both
        // when initialization succeeds and when it fails.
        sdk.initialize(profile, null) { initialized++ }
        looper.idle()
        return initialized
    }

    private fun config(adUnitId: String) =
        AdEngineConfig(0, config = mapOf("ad_platform" to "ULP", "ad_unit_id" to adUnitId))

    /** The platform's ad behind an engine, to click it: the stand-ins report no clicks. */
    private fun <T> ironSourceAd(config: AdEngineConfig, obtain: GuruIronSourceAdsSdk.(AdConfig) -> T): T =
        GuruIronSourceAdsSdk.obtain(activity)
            .obtain(AdConfig(config.hashCode(), config.config["ad_unit_id"] as String, null))

    /**
     * Depth-first search that returns the first LevelPlayBannerAdView in the tree, or null if
     * there is none.
     */
    private fun adView(view: View): LevelPlayBannerAdView? = view as? LevelPlayBannerAdView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { adView(group.getChildAt(it)) } }

    @Test
    fun initializesWithAnAppKeyAndReportsFailureWithout() {
        assertEquals(1, start("app-key"))
        assertNotNull(sdk.getAdsSdk(AdPlatform.IronSource))

        // Without an app key the callback still runs once, but no IronSource SDK is registered.
        assertEquals(1, start(null))
        assertNull(sdk.getAdsSdk(AdPlatform.IronSource))
    }

    @Test
    fun interstitialLoadsAndShows() {
        start("app-key")
        // A blank unit id should fail the load, tagged ULP, with the message "ad unit id is
        // blank".
        sdk.createInterstitialAdEngine(config(""))!!.apply { listener = this@IronSourceAdsTest.listener }
            .requestLoad()
        looper.idle()
        assertEquals(listOf("loadFailed ULP ad unit id is blank"), events)
        // Cleared so the next assertion covers only int-1.
        events.clear()

        val config = config("int-1")
        val engine = sdk.createInterstitialAdEngine(config)!!
        engine.listener = listener
        engine.requestLoad()
        looper.idle()
        // The show is requested without idling, so the click injected next is recorded before
        // displayed.
        engine.requestShow(FullscreenAdEngine.ShowActionParams(InterstitialShowRequest("level")))
        ironSourceAd(config) { obtainInterstitialAd(it) as GuruIronSourceInterstitialAd }
            .onAdClicked(LevelPlayAdInfo("int-1"))
        looper.idle()
        assertEquals(listOf("loaded", "clicked", "displayed level", "paid 0.01 level", "hidden"), events)
    }

    @Test
    fun rewardedLoadsAndShows() {
        start("app-key")
        val config = config("rwd-1")
        val engine = sdk.createRewardedAdEngine(config)!!
        engine.listener = listener
        engine.requestLoad()
        looper.idle()
        engine.requestShow(RewardedAdEngine.ShowActionParams(RewardedShowRequest("shop")))
        // As with the interstitial, the click is injected before the show's queued events run.
        ironSourceAd(config) { obtainRewardedAd(it) as GuruIronSourceRewardedAd }
            .onAdClicked(LevelPlayAdInfo("rwd-1"))
        looper.idle()
        assertEquals(
            listOf("loaded", "clicked", "displayed shop", "paid 0.01 shop", "rewarded", "hidden"), events
        )
    }

    @Test
    fun bannerShowsAtItsEdgeHidesAndFollowsOrientation() {
        start("app-key")
        val config = config("ban-1")
        val engine = sdk.createBannerAdEngine(config)!!
        engine.listener = listener
        engine.requestLoad()
        looper.idle()
        // A load on its own reports only loaded; displayed and paid arrive with the show.
        assertEquals(listOf("loaded"), events)

        engine.requestShow(BannerShowRequest("home", BannerPosition.top))
        looper.idle()
        val view = adView(activity.window.decorView)!!
        assertEquals(Gravity.TOP or Gravity.CENTER_HORIZONTAL, (view.layoutParams as FrameLayout.LayoutParams).gravity)
        // This click comes after the show has run, so it follows displayed and paid.
        ironSourceAd(config) { obtainBannerAd(activity, it) as GuruIronSourceBannerAd }
            .onAdClicked(LevelPlayAdInfo("ban-1"))
        looper.idle()
        assertEquals(listOf("loaded", "displayed home", "paid 0.01 home", "clicked"), events)

        sdk.updateOrientation(Configuration.ORIENTATION_LANDSCAPE)
        looper.idle()
        // The same view object remains attached and visible after the orientation change.
        assertTrue(view.isAttachedToWindow && view.visibility == View.VISIBLE)
        engine.requestHide()
        looper.idle()
        assertEquals(View.GONE, view.visibility)
    }

    @Test
    fun mrecShowsAtItsOffsetAndHides() {
        start("app-key")
        val config = config("mrec-1")
        val engine = sdk.createMRecAdEngine(config)!!
        engine.listener = listener
        engine.requestLoad()
        looper.idle()
        engine.requestShow(MRecShowRequest("menu", 10f, 20f))
        looper.idle()
        val params = adView(activity.window.decorView)!!.layoutParams as FrameLayout.LayoutParams
        assertEquals(listOf(10, 20), listOf(params.leftMargin, params.topMargin))
        ironSourceAd(config) { obtainMRecAd(activity, it) as GuruIronSourceMRecAd }
            .onAdClicked(LevelPlayAdInfo("mrec-1"))
        // The click is recorded, and the hide requested straight after it leaves the event list
        // unchanged.
        engine.requestHide()
        looper.idle()
        assertEquals(listOf("loaded", "displayed menu", "paid 0.01 menu", "clicked"), events)
        // A fresh search finds the view still in the tree, but GONE.
        assertEquals(View.GONE, adView(activity.window.decorView)!!.visibility)
    }

    @Test
    fun aNewScreenGetsBannerAndMRecOfItsOwnEvenWhenShownBeforeTheLoad() {
        start("app-key")
        sdk.createBannerAdEngine(config("ban-1"))!!
        sdk.createMRecAdEngine(config("mrec-1"))!!
        // The next screen makes engines of its own for the same configs.
        val next = Robolectric.buildActivity(Activity::class.java).setup().get()
        val cache = FusionAdsSdk.getInstance(next).createCache()
        val request = BannerShowRequest("home", BannerPosition.top)
        cache.createBannerAdEngineByActivity(next, config("ban-1"))!!
            .apply { requestShow(request); requestLoad(); requestShow(request) }
        cache.createMRecAdEngineByActivity(next, config("mrec-1"))!!
            .apply { requestLoad(); requestShow(MRecShowRequest("menu", 0f, 0f)) }
        looper.idle()
        // Nothing under the first activity and a view under the next one shows each screen got its
        // own engines.
        assertNull(adView(activity.window.decorView))
        assertNotNull(adView(next.window.decorView))
    }

    @Test
    fun mabRewardedRetriesFailedRoundsWithGrowingBackoff() {
        start("app-key")
        val aggregator = mapOf(
            "aggregator_id" to "u", "ad_platform" to "ULP", "raise_rate" to 1.2, "cache_expire_second" to 600,
            "priority" to 1, "ad_unit_ids" to listOf(mapOf("ad_unit_id" to "", "floor_ecpm" to 0))
        )
        // A single aggregator u with a blank unit id, so every MAB round fails at once.
        val engine = sdk.createRewardedAdEngine(AdEngineConfig(1, "mab", mapOf("aggregator_configs" to listOf(aggregator))))!!
        engine.listener = listener
        engine.requestLoad()
        looper.idle()
        // Each round fails at once; the retries come 1 s, then 2 s later.
        looper.idleFor(Duration.ofMillis(2999))
        assertEquals(2, events.size)
        looper.idleFor(Duration.ofMillis(1))
        assertEquals(3, events.size)
    }
}
