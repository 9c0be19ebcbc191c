/*
 * Drives an interstitial engine on the MOCK platform end to end. mockEngine initializes a fresh
 * SDK with a MOCK profile, which can force load failures, and creates an engine for a fixed
 * config. It also attaches a listener that records each callback as a string in heard. The tests
 * cover engine caching by config hash and delivery of a forced failure. They also check that the
 * mock's dialog reports display, revenue, click and hide to the listener, and loaded and
 * impression as fa_iads events to the recording handler.
 */
package guru.ads.fusion

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import guru.ads.fusion.core.FusionAd
import guru.ads.fusion.core.FusionAdListener
import guru.ads.fusion.core.FusionError
import guru.ads.fusion.core.LoadFailedInfo
import guru.ads.fusion.core.interstitial.InterstitialShowRequest
import guru.ads.fusion.engine.AdEngineConfig
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.base.interstitial.FullscreenAdEngine
import guru.ads.fusion.engine.base.interstitial.InterstitialAdEngine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MockPlatformTest {
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val looper = shadowOf(Looper.getMainLooper())
    private val heard = mutableListOf<String>()
    private val listener = object : FusionAdListener {
        override fun onAdLoaded(ad: FusionAd) { heard += "loaded" }
        override fun onAdLoadFailed(loadFailedInfo: LoadFailedInfo) {
            heard += "failed ${loadFailedInfo.adPlatform} ${loadFailedInfo.error.message}"
        }
        override fun onAdDisplayed(ad: FusionAd) { heard += "displayed ${ad.placement}" }
        override fun onAdDisplayFailed(ad: FusionAd, error: FusionError?) { heard += "display failed" }
        override fun onAdClicked(ad: FusionAd) { heard += "clicked" }
        override fun onAdRevenuePaid(ad: FusionAd) { heard += "revenue ${ad.adPlatform} ${ad.revenue}" }
        override fun onAdHidden(ad: FusionAd) { heard += "hidden" }
    }

    @Before
    fun fresh() = resetFusionAdsSdk()

    private val handler = RecordingHandler()

    /**
     * Engines are looked up by this config's hashCode, and an equal copy has the same hash.
     */
    private val config = AdEngineConfig(0, config = mapOf("ad_platform" to "MOCK", "ad_unit_id" to "mock-inter"))

    private fun mockEngine(forceLoadFailed: Boolean): InterstitialAdEngine {
        val sdk = FusionAdsSdk.getInstance(activity)
        sdk.initialize(
            profile("""{"ad_platforms":["MOCK"],"max_sdk_key":"k","force_load_failed":$forceLoadFailed}"""),
            handler
        ) {}
        // Initialization finishes on the main looper, so it runs before the engine is created.
        looper.idle()
        return sdk.createInterstitialAdEngine(config)!!.also {
            it.listener = listener
            // Runs work posted to the main looper before the engine is returned to the test.
            looper.idle()
        }
    }

    @Test
    fun engineIsKeptByIdAndGivenBackForAnEqualConfig() {
        val engine = mockEngine(forceLoadFailed = false)
        val sdk = FusionAdsSdk.getInstance(activity)
        assertSame(engine, sdk.getInterstitialAdEngine(config.hashCode()))
        // A copy with equal fields returns the cached engine instead of creating another.
        assertSame(engine, sdk.createInterstitialAdEngine(config.copy()))
        // After clearing, the same id no longer finds an engine.
        sdk.clearCachedEngines()
        assertNull(sdk.getInterstitialAdEngine(config.hashCode()))
    }

    @Test
    fun forcedLoadFailureReachesTheListener() {
        mockEngine(forceLoadFailed = true).requestLoad()
        looper.idle()
        // Only the failure is heard, with no loaded callback, and the message carries the platform
        // and the forced-failure text.
        assertEquals(listOf("failed MOCK Mock forced load failed"), heard)
    }

    @Test
    fun mockDialogReportsClickAndHiddenFromItsButtons() {
        val engine = mockEngine(forceLoadFailed = false)
        // The ad is loaded and the looper idled before showing. The placement given to the show
        // request comes back in the displayed callback.
        engine.requestLoad()
        looper.idle()
        engine.requestShow(FullscreenAdEngine.ShowActionParams(InterstitialShowRequest("level_end")))
        looper.idle()

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The dialog's buttons are found by their text in its view tree.
        button(dialog.window!!.decorView, "Click").performClick()
        looper.idle()
        button(dialog.window!!.decorView, "Close").performClick()
        looper.idle()

        assertFalse(dialog.isShowing)
        // Revenue is reported right after display and before the click, with the mock paying
        // 0.001.
        assertEquals(
            listOf("loaded", "displayed level_end", "revenue MOCK 0.001", "clicked", "hidden"),
            heard
        )
        val adEvents = handler.events.filter { it.first.startsWith("fa_iads") }
        // Only loading and the impression produce fa_iads events; click and hide add none.
        assertEquals(listOf("fa_iads_loaded", "fa_iads_imp"), adEvents.map { it.first })
        assertEquals("mock-inter", adEvents[1].second["ad_unit_name"])
    }

    /**
     * Depth-first search for a Button with the given text. A subtree without a match throws, and
     * runCatching then moves on to the next child. So only the top-level call's
     * NoSuchElementException escapes.
     */
    private fun button(view: View, text: String): Button {
        if (view is Button && view.text == text) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                runCatching { return button(view.getChildAt(i), text) }
            }
        }
        throw NoSuchElementException(text)
    }
}
