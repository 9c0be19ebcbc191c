/*
 * Runs the AdMob platform end to end through FusionAdsSdk under Robolectric. Each test builds an
 * engine for one of the interstitial, rewarded, banner or MRec formats, loads it and shows it,
 * then checks the listener callbacks. The callbacks are recorded as strings in the order they
 * arrive, and for banner and MRec the test also checks where the view was placed. Setup resets
 * both SDK singletons, opens a fresh activity and waits until initialization has reported on the
 * main looper. All tests share the recorder listener and the events list, so each assertion reads
 * the whole sequence that one test produced.
 */
package guru.ads.fusion.admob

import android.app.Activity
import android.content.res.Configuration
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdView
import guru.ads.fusion.FusionAdsSdk
import guru.ads.fusion.core.AdConfig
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
import guru.ads.fusion.engine.base.interstitial.FullscreenAdEngine.ShowActionParams
import guru.ads.fusion.engine.base.interstitial.InterstitialAdEngine
import guru.ads.fusion.engine.base.rewarded.RewardedAdEngine
import guru.ads.fusion.RecordingHandler
import guru.ads.fusion.profile
import guru.ads.fusion.resetFusionAdsSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdMobPlatformTest {

    /**
     * Engine work queued on the main looper runs only when a test calls idle, runOneTask or
     * idleFor on this shadow, so each assertion follows one of those calls.
     */
    private val looper = shadowOf(Looper.getMainLooper())
    /**
     * Each callback appends one line here; for example, a load of unit inter-unit is expected as
     * "loaded ADMOB response-inter-unit". Most assertions compare the full list, so order matters.
     */
    private val events = mutableListOf<String>()
    private val recorder = object : FusionAdListener {
        override fun onAdLoaded(ad: FusionAd) { events += "loaded ${ad.adPlatform} ${ad.creativeId}" }
        override fun onAdLoadFailed(loadFailedInfo: LoadFailedInfo) =
            loadFailedInfo.run { events += "failed $adPlatform $adType ${error.errorCode}" }
        override fun onAdDisplayed(ad: FusionAd) { events += "displayed ${ad.placement}" }
        override fun onAdDisplayFailed(ad: FusionAd, error: FusionError?) { events += "displayFailed ${error?.errorCode}" }
        override fun onAdClicked(ad: FusionAd) { events += "clicked" }
        override fun onAdRevenuePaid(ad: FusionAd) { events += "paid ${ad.revenue} ${ad.placement}" }
        override fun onAdHidden(ad: FusionAd) { events += "hidden" }
        override fun onUserRewarded(ad: FusionAd, reward: FusionReward?) {
            // The cast assumes every reward comes from the AdMob platform; a reward of another
            // type, or a null reward, throws here and fails the test.
            events += "rewarded ${(reward as AdMobFusionReward).rewardItem.amount}"
        }
    }
    /**
     * Captures analytics events as pairs whose first element is the event name;
     * rewardedShowGrantsTheReward filters these names.
     */
    private val handler = RecordingHandler()
    private lateinit var activity: Activity
    private lateinit var sdk: FusionAdsSdk

    @Before
    fun initialize() {
        // The singletons outlive a test under Robolectric: each test starts the SDK afresh.
        resetFusionAdsSdk()
        // Clears the static instance field of GuruAdMobAdsSdk by reflection, so no AdMob platform
        // object from an earlier test carries over.
        GuruAdMobAdsSdk::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        sdk = FusionAdsSdk.getInstance(activity)
        var initialized = false
        // Only ADMOB is listed and max_sdk_key is empty; the callback sets the flag that the loop
        // below polls.
        sdk.initialize(profile("""{"ad_platforms":["ADMOB"],"max_sdk_key":""}"""), handler) { initialized = true }
        // AdMob starts on a background dispatcher and reports on the main looper.
        val end = System.currentTimeMillis() + 10_000
        // Polls every 10 ms for at most 10 s and idles the looper on each pass so the result
        // posted to the main thread can run; if the time runs out, initialized stays false and the
        // assertion fails.
        while (!initialized && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            looper.idle()
        }
        assertTrue(initialized)
    }

    /**
     * Strategy 0, no name, and a config map that selects the AdMob platform and the given unit.
     */
    private fun config(adUnitId: String) =
        AdEngineConfig(0, null, mapOf("ad_platform" to "ADMOB", "ad_unit_id" to adUnitId))

    /** A loaded interstitial whose show has started: the ad is on screen, its events not yet sent. */
    private fun showingInterstitial(adUnitId: String): GuruAdMobInterstitialAd {
        val engine: InterstitialAdEngine = sdk.createInterstitialAdEngine(config(adUnitId))!!
        engine.listener = recorder
        engine.requestLoad()
        // Idling finishes the load, so the show below finds a loaded ad.
        looper.idle()
        engine.requestShow(ShowActionParams(InterstitialShowRequest("level_end")))
        // Runs a single queued task instead of idling: the show starts, but the tasks queued after
        // it have not run yet, so a callback the caller injects lands ahead of them.
        looper.runOneTask()
        val ads = sdk.getAdsSdk(AdPlatform.AdMob)!!
        // Looks up the platform ad by the engine's id and unit; the caller drives that ad's
        // interstitialAd and callback, so it must be the ad the engine is showing.
        return ads.obtainInterstitialAd(AdConfig(engine.id, adUnitId, null)) as GuruAdMobInterstitialAd
    }

    /**
     * Depth-first search of the view tree that returns the first AdView found, or null if there is
     * none.
     */
    private fun findAdView(view: View): AdView? = view as? AdView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findAdView(group.getChildAt(it)) } }

    @Test
    fun interstitialLoadsAndShowsWithEveryCallback() {
        // The user's click arrives while the ad is on screen.
        showingInterstitial("inter-unit").interstitialAd!!.fullScreenContentCallback!!.onAdClicked()
        // Idling releases the rest of the show. The expected list has "clicked" before "displayed"
        // because the click was delivered while those events were still queued.
        looper.idle()
        assertEquals(
            listOf(
                "loaded ADMOB response-inter-unit", "clicked", "displayed level_end",
                "paid 0.0125 level_end", "hidden"
            ),
            events
        )
    }

    @Test
    fun showErrorReachesTheListenerAsDisplayFailed() {
        // The AdMob error code 3 should reach the listener unchanged as the FusionError code.
        showingInterstitial("inter-failing").interstitialAd!!.fullScreenContentCallback!!
            .onAdFailedToShowFullScreenContent(AdError(3, "ad expired", "test"))
        looper.idle()
        // Index 1, because index 0 holds the load event.
        assertEquals("displayFailed 3", events[1])
    }

    @Test
    fun rewardedShowGrantsTheReward() {
        val engine = sdk.createRewardedAdEngine(config("rewarded-unit"))!!
        engine.listener = recorder
        engine.requestLoad()
        looper.idle()
        engine.requestShow(RewardedAdEngine.ShowActionParams(RewardedShowRequest("revive")))
        // One idle runs the whole show. The reward arrives between paid and hidden, and the reward
        // item's amount is expected to be 1.
        looper.idle()
        assertEquals(
            listOf(
                "loaded ADMOB response-rewarded-unit", "displayed revive", "paid 0.0125 revive",
                "rewarded 1", "hidden"
            ),
            events
        )
        // Filtering on fa_rads leaves one loaded event and one impression event for this single
        // show.
        assertEquals(
            listOf("fa_rads_loaded", "fa_rads_imp"),
            handler.events.map { it.first }.filter { it.startsWith("fa_rads") }
        )
    }

    @Test
    fun blankAdUnitIdFailsTheLoadOfEveryFormat() {
        // Every format gets an empty unit id, and each engine should report its own load failure
        // with error code 1.
        sdk.createInterstitialAdEngine(config(""))!!.apply { listener = recorder }.requestLoad()
        sdk.createRewardedAdEngine(config(""))!!.apply { listener = recorder }.requestLoad()
        sdk.createBannerAdEngine(config(""))!!.apply { listener = recorder }.requestLoad()
        sdk.createMRecAdEngine(config(""))!!.apply { listener = recorder }.requestLoad()
        looper.idle()
        assertEquals(
            setOf(
                "failed ADMOB interstitial 1", "failed ADMOB rewarded 1",
                "failed ADMOB banner 1", "failed ADMOB mRec 1"
            ),
            events.toSet()
        )
        // The set ignores the order in which the formats fail; the size check ensures none of the
        // four reports twice.
        assertEquals(4, events.size)
    }

    @Test
    fun bannerShowsAtTheRequestedPositionAndHides() {
        val engine = sdk.createBannerAdEngine(config("banner-unit"))!!
        engine.listener = recorder
        engine.requestLoad()
        // Show is requested straight after the load, with no idle in between, so both requests are
        // queued together.
        engine.requestShow(BannerShowRequest("home", BannerPosition.top))
        looper.idle()
        assertEquals(listOf("loaded ADMOB response-banner-unit", "displayed home", "paid 0.0125 home"), events)
        // A new orientation re-attaches the banner at the same position.
        sdk.updateOrientation(Configuration.ORIENTATION_LANDSCAPE)
        looper.idle()
        val banner = findAdView(activity.window.decorView)!!
        assertTrue(banner.isAttachedToWindow && banner.visibility == View.VISIBLE)
        // BannerPosition.top is expected as top gravity, centred horizontally.
        assertEquals(Gravity.TOP or Gravity.CENTER_HORIZONTAL, (banner.layoutParams as FrameLayout.LayoutParams).gravity)
        engine.requestHide()
        looper.idle()
        // Hiding keeps the same AdView object in place and only sets it to GONE.
        assertEquals(View.GONE, banner.visibility)
    }

    @Test
    fun bannerShownBeforeItsLoadAppearsWhenShownAgainAfterIt() {
        val engine = sdk.createBannerAdEngine(config("banner-early"))!!
        val request = BannerShowRequest("home", BannerPosition.top)
        // This first show comes before any load; the test expects the second show, issued after
        // requestLoad, to put the banner on screen.
        engine.requestShow(request)
        engine.requestLoad()
        engine.requestShow(request)
        looper.idle()
        assertTrue(findAdView(activity.window.decorView)!!.isAttachedToWindow)
    }

    @Test
    fun aNewScreenGetsBannerAndMRecOfItsOwn() {
        // These engines on the first activity are never loaded or shown; they only share their
        // configs with the next screen's engines.
        sdk.createBannerAdEngine(config("banner-unit"))!!
        sdk.createMRecAdEngine(config("mrec-unit"))!!
        // The next screen makes engines of its own for the same configs.
        val next = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The cache's ByActivity factories bind the engines to next rather than to the first
        // activity.
        val cache = FusionAdsSdk.getInstance(next).createCache()
        cache.createBannerAdEngineByActivity(next, config("banner-unit"))!!
            .apply { requestLoad(); requestShow(BannerShowRequest("home", BannerPosition.top)) }
        cache.createMRecAdEngineByActivity(next, config("mrec-unit"))!!
            .apply { requestLoad(); requestShow(MRecShowRequest("shop", 0f, 0f)) }
        looper.idle()
        // No AdView under the first activity and one under the next shows the views went to the
        // new screen only.
        assertNull(findAdView(activity.window.decorView))
        assertNotNull(findAdView(next.window.decorView))
    }

    @Test
    fun mrecShowsAtItsOffsetsHidesAndIsDestroyed() {
        val engine = sdk.createMRecAdEngine(config("mrec-unit"))!!
        engine.listener = recorder
        engine.requestLoad()
        // The offsets 10f and 20f are expected as leftMargin 10 and topMargin 20.
        engine.requestShow(MRecShowRequest("shop", 10f, 20f))
        looper.idle()
        assertEquals(listOf("loaded ADMOB response-mrec-unit", "displayed shop", "paid 0.0125 shop"), events)
        val mrec = findAdView(activity.window.decorView)!!
        val params = mrec.layoutParams as FrameLayout.LayoutParams
        assertEquals(listOf(10, 20, View.VISIBLE), listOf(params.leftMargin, params.topMargin, mrec.visibility))
        engine.requestHide()
        looper.idle()
        assertEquals(View.GONE, mrec.visibility)
        engine.requestDestroy()
        looper.idle()
        // Unlike hide, destroy removes the view from the tree, so the search finds nothing.
        assertNull(findAdView(activity.window.decorView))
    }

    @Test
    fun mabRewardedEngineLoadsAndShowsAnAdMobAggregator() {
        // One aggregator, g, holding a single AdMob unit at floor eCPM 0.
        val aggregator = mapOf(
            "aggregator_id" to "g", "ad_platform" to "ADMOB", "raise_rate" to 1.2, "cache_expire_second" to 600,
            "priority" to 1, "ad_unit_ids" to listOf(mapOf("ad_unit_id" to "mab-unit", "floor_ecpm" to 0))
        )
        // Strategy 1 with aggregator_configs; the top-level map has no ad_unit_id of its own.
        val rewarded = sdk.createRewardedAdEngine(AdEngineConfig(1, "mab", mapOf("aggregator_configs" to listOf(aggregator))))!!
        rewarded.listener = recorder
        rewarded.requestLoad()
        looper.idle()
        rewarded.requestShow(RewardedAdEngine.ShowActionParams(RewardedShowRequest("mab")))
        looper.idle()
        // The MAB engine loads again once its ad is hidden.
        val loaded = "loaded ADMOB response-mab-unit"
        // Six events: the full show sequence, then the same loaded line again.
        assertEquals(listOf(loaded, "displayed mab", "paid 0.0125 mab", "rewarded 1", "hidden", loaded), events)
    }
}
