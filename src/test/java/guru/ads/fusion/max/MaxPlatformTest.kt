/*
 * Drives the MAX platform through the ads SDK under Robolectric and checks which listener
 * callbacks fire, in what order, and what the MAX layer logs. Each test clears both SDK singletons
 * and starts the SDK with a profile that names only MAX. It then builds an engine and alternates
 * requestLoad and requestShow with looper idles, because the work is posted to the main looper.
 * The recorder turns every callback into a short string in events, so one list comparison checks
 * both the callbacks and their order. ShadowLog is searched for request details such as the UID2
 * token, the auto-retry flag and the Amazon bid.
 */
package guru.ads.fusion.max

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import guru.ads.fusion.FusionAdsSdk
import guru.ads.fusion.R
import guru.ads.fusion.core.AdsProfile
import guru.ads.fusion.core.FusionAd
import guru.ads.fusion.core.FusionAdListener
import guru.ads.fusion.core.FusionError
import guru.ads.fusion.core.LoadFailedInfo
import guru.ads.fusion.core.interstitial.InterstitialShowRequest
import guru.ads.fusion.engine.AdEngineConfig
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdsEngineManager
import guru.ads.fusion.engine.base.interstitial.FullscreenAdEngine.ShowActionParams
import guru.ads.fusion.max.fullscreennative.FullscreenNativeActivity
import guru.ads.fusion.utils.GsonUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MaxPlatformTest {

    /**
     * Shadow of the main looper: posted work only runs when idle, runOneTask or idleFor is called
     * on it.
     */
    private val looper = shadowOf(Looper.getMainLooper())
    private val events = mutableListOf<String>()
    /**
     * Each callback appends "<kind> <value>"; for example a load, a show in "lobby", a payment and
     * a close give ["loaded MAX", "displayed lobby", "paid 0.0125", "hidden"].
     */
    private val recorder = object : FusionAdListener {
        override fun onAdLoaded(ad: FusionAd) { events += "loaded ${ad.adPlatform}" }
        override fun onAdLoadFailed(loadFailedInfo: LoadFailedInfo) { events += "failed ${loadFailedInfo.error.errorCode}" }
        override fun onAdDisplayed(ad: FusionAd) { events += "displayed ${ad.placement}" }
        override fun onAdDisplayFailed(ad: FusionAd, error: FusionError?) { events += "displayFailed ${error?.errorCode}" }
        override fun onAdRevenuePaid(ad: FusionAd) { events += "paid ${ad.revenue}" }
        override fun onAdHidden(ad: FusionAd) { events += "hidden" }
    }
    private lateinit var activity: Activity
    private lateinit var sdk: FusionAdsSdk

    @Before
    fun initialize() {
        // The singletons outlive a test under Robolectric: each test starts the SDK afresh.
        for (type in listOf(FusionAdsSdk::class.java, GuruMaxAdsSdk::class.java)) {
            // getDeclaredField throws if either class has no field named instance, which fails
            // every test at setup; nulling it makes getInstance below build a new object.
            type.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        sdk = FusionAdsSdk.getInstance(activity)
        // The profile is parsed from the same JSON form the SDK reads: MAX as the only platform,
        // with an SDK key.
        val profile = GsonUtil.gson.fromJson("""{"ad_platforms":["MAX"],"max_sdk_key":"key"}""", AdsProfile::class.java)
        var initialized = false
        // The completion callback only runs once the looper idles, so the flag is asserted after
        // idle().
        sdk.initialize(profile, null) { initialized = true }
        looper.idle()
        assertTrue(initialized)
    }

    /**
     * A non-null amazonSlotId adds an ad_amz_slot_id entry; otherwise listOfNotNull adds nothing
     * and the config holds only platform and unit. The !! fails the test if the SDK returns no
     * engine for this config.
     */
    private fun interstitial(unitId: String, amazonSlotId: String? = null) = sdk.createInterstitialAdEngine(
        AdEngineConfig(0, config = mapOf("ad_platform" to "MAX", "ad_unit_id" to unitId) +
            listOfNotNull(amazonSlotId?.let { "ad_amz_slot_id" to it }))
    )!!.also { it.listener = recorder }

    /**
     * True if any captured log message so far contains text; logs accumulate for the whole test,
     * setup included.
     */
    private fun logged(text: String) = ShadowLog.getLogs().any { text in it.msg }

    @Test
    fun interstitialLoadsAndShowsWithTheUid2Token() {
        // The token is set before the engine exists and must still appear in the logged load
        // parameters.
        sdk.updateUid2Token("uid2-token")
        val engine = interstitial("int-1")
        engine.requestLoad()
        looper.idle()
        engine.requestShow(ShowActionParams(InterstitialShowRequest("lobby")))
        looper.idle()
        assertEquals(listOf("loaded MAX", "displayed lobby", "paid 0.0125", "hidden"), events)
        assertTrue(logged("uid2_token=uid2-token") && logged("disable_auto_retries=false"))
        // With no Amazon slot configured, no Amazon bid request may be logged.
        assertTrue(!logged("DTBAdRequest.loadAd"))
    }

    @Test
    fun interstitialWithAnAmazonSlotBidsFirst() {
        val engine = interstitial("int-amz", "slot-1")
        engine.requestLoad()
        looper.idle()
        // ShowActionParams(null) carries no show request, so the displayed callback reports a null
        // placement.
        engine.requestShow(ShowActionParams(null))
        looper.idle()
        assertEquals(listOf("loaded MAX", "displayed null", "paid 0.0125", "hidden"), events)
        // With a slot, both the Amazon bid request and the local extra parameter carrying its
        // response must appear in the logs.
        assertTrue(logged("DTBAdRequest.loadAd") && logged("setLocalExtraParameter amazon_ad_response"))
    }

    @Test
    fun mabInterstitialLoadsMaxWithoutAutoRetries() {
        // One aggregator entry: MAX with a single ad unit, priority 1, a zero raise rate and a
        // 600-second cache expiry.
        val aggregator = mapOf(
            "aggregator_id" to "max", "ad_platform" to "MAX", "raise_rate" to 0.0, "cache_expire_second" to 600.0,
            "priority" to 1, "ad_unit_ids" to listOf(mapOf("ad_unit_id" to "int-mab"))
        )
        // The engine is configured through aggregator_configs under "mab" rather than through a
        // single ad_unit_id.
        val engine = sdk.createInterstitialAdEngine(AdEngineConfig(1, "mab", mapOf("aggregator_configs" to listOf(aggregator))))!!
        engine.listener = recorder
        engine.requestLoad()
        looper.idle()
        engine.requestShow(ShowActionParams(InterstitialShowRequest("shop")))
        looper.idle()
        // The engine loads again once hidden.
        assertEquals(listOf("loaded MAX", "displayed shop", "paid 0.0125", "hidden"), events.take(4))
        // The direct interstitial logs disable_auto_retries=false; this path must load MAX with
        // auto retries disabled.
        assertTrue(logged("disable_auto_retries=true"))
    }

    @Test
    fun blankUnitFailsToLoadAndAClosingActivityFailsTheShow() {
        // A unit id of one space counts as blank; its load failure, code -5001, is recorded ahead
        // of the second engine's load.
        interstitial(" ").requestLoad()
        val engine = interstitial("int-2")
        engine.requestLoad()
        looper.idle()
        engine.requestShow(ShowActionParams(null))
        looper.runOneTask() // the show reaches MAX; the activity closes before the ad displays
        // Finishing the host activity after the show has been handed over must report
        // displayFailed with -23, and no displayed or hidden callback.
        activity.finish()
        looper.idle()
        assertEquals(listOf("failed -5001", "loaded MAX", "displayFailed -23"), events)
    }

    @Test
    fun fullscreenNativeShowsItsActivityWithTheRating() {
        // A separate AdsEngineManager reuses the MAX SDK that was initialized in setup to create
        // the fullscreen native engine.
        val manager = AdsEngineManager(activity.applicationContext)
        manager.addAdsSdk(sdk.getAdsSdk(AdPlatform.MAX)!!)
        val engine = manager.createFullscreenNativeAdEngine(
            AdEngineConfig(0, config = mapOf("ad_platform" to "MAX", "ad_unit_id" to "native-1"))
        )!!
        engine.listener = recorder

        // Runs one full cycle: it sets the rating the native loader will report, loads, shows, and
        // builds the started screen. It then reads the rating view and destroys the screen, so the
        // engine reports hidden before the next cycle.
        fun showWith(rating: Double): TextView {
            MaxNativeAdLoader.STAR_RATING = rating
            engine.requestLoad()
            looper.idle()
            engine.requestShow(ShowActionParams(null))
            looper.idle()
            // The show starts an activity from the host activity; nextStartedActivity takes that
            // intent, and the screen is built from it.
            val started = shadowOf(activity).nextStartedActivity
            val screen = Robolectric.buildActivity(FullscreenNativeActivity::class.java, started).setup()
            looper.idle()
            val stars = screen.get().findViewById<TextView>(R.id.fullscreen_native_ad_rating_stars)!!
            screen.get().finish()
            screen.pause().stop().destroy()
            looper.idle()
            return stars
        }

        // A rating of 4.56 is shown rounded to one decimal, "4.6", with the view visible.
        val high = showWith(4.56)
        assertEquals("4.6" to View.VISIBLE, high.text.toString() to high.visibility)
        // A rating of 2.99 hides the rating view.
        assertEquals(View.GONE, showWith(2.99).visibility)
        val shown = listOf("loaded MAX", "displayed null", "paid 0.0125", "hidden")
        // Each of the two cycles yields the same four callbacks in the same order.
        assertEquals(shown + shown, events)
    }
}
