/*
 * Tests FusionAdsSdk initialization, UID2 token handling, debugger and tracking calls, and file
 * logging under Robolectric. Each test starts from a fresh SDK via resetFusionAdsSdk, builds a
 * profile from JSON and idles the main looper so posted work completes. Results are read from the
 * recording handler, the SDK's platform lookups, ShadowLog lines and the log files.
 */
package guru.ads.fusion

import android.app.Activity
import android.content.Context
import android.os.Looper
import guru.ads.fusion.core.AdConfig
import guru.ads.fusion.core.AdsCrossAction
import guru.ads.fusion.core.AdsProfile
import guru.ads.fusion.core.GuruAdsSdk
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.utils.AdsHelper
import guru.ads.fusion.utils.log.Logger
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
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
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class FusionAdsSdkTest {
    /**
     * JUnit creates a new test instance per test, so each test gets its own activity and recording
     * handler.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val looper = shadowOf(Looper.getMainLooper())
    private val handler = RecordingHandler()

    @Before
    fun fresh() = resetFusionAdsSdk()

    @Test
    fun initializeReportsOnceAndAuditsTheInit() {
        val sdk = FusionAdsSdk.getInstance(activity)
        val mock = profile("""{"ad_platforms":["MOCK"],"max_sdk_key":"k"}""")
        var initialized = 0
        sdk.initialize(mock, handler) { initialized++ }
        looper.idle()

        assertEquals(1, initialized)
        assertTrue(sdk.isInitialized())
        assertNotNull(sdk.getAdsSdk(AdPlatform.Mock))
        // single fails unless exactly one fa_audit event arrived, and its duration must be a Long.
        val audit = handler.events.single { it.first == "fa_audit" }.second
        assertEquals("sdk_performance", audit["item_category"])
        assertEquals("sdk_init", audit["item_value"])
        assertTrue(audit["duration"] is Long)

        // A second initialize on the same SDK neither calls its callback again nor adds another
        // audit.
        sdk.initialize(mock, handler) { initialized++ }
        looper.idle()
        assertEquals(1, initialized)
        assertEquals(1, handler.events.count { it.first == "fa_audit" })
    }

    @Test
    fun initializeCompletesOnlyWhenEveryPlatformHasReportedEvenAFailureOrHasNoInitializer() {
        var report: ((GuruAdsSdk, Boolean) -> Unit)? = null
        // Keeps the completion callback instead of calling it, so the test decides when this
        // platform reports.
        val held = object : GuruAdsSdk() {
            override val adPlatform = AdPlatform.Test
            override fun initialize(adsProfile: AdsProfile, callback: (GuruAdsSdk, Boolean) -> Unit) {
                report = callback
            }
            override fun obtainBannerAd(activity: Activity, adConfig: AdConfig) = null
            override fun obtainInterstitialAd(adConfig: AdConfig) = null
            override fun obtainRewardedAd(adConfig: AdConfig) = null
            override fun obtainMRecAd(activity: Activity, adConfig: AdConfig) = null
            override fun processCrossAction(adsCrossAction: AdsCrossAction) = false
        }
        // Registering a factory for Test makes the SDK use this held platform for the TEST code.
        FusionAdsSdk.registerExternalAdPlatformSdkMapping(AdPlatform.Test) { held }
        val sdk = FusionAdsSdk.getInstance(activity)
        var initialized = 0
        // AMZ has no initializer, so it is not waited for.
        sdk.initialize(profile("""{"ad_platforms":["MOCK","AMZ","TEST"],"max_sdk_key":"k"}"""), handler) {
            initialized++
        }
        looper.idle()
        // Completion waits while the held platform has not reported, even though MOCK is ready.
        assertEquals(0, initialized)
        assertNotNull(sdk.getAdsSdk(AdPlatform.Mock))

        // A failed report still completes initialization exactly once. The failed platform is not
        // kept, so its lookup is null.
        report!!(held, false)
        assertEquals(1, initialized)
        assertNull(sdk.getAdsSdk(AdPlatform.Test))
        assertEquals(1, handler.events.count { it.first == "fa_audit" })
    }

    @Test
    fun uid2TokenIsKeptAndPassedOnOnlyWhenAccepted() {
        val sdk = FusionAdsSdk.getInstance(activity)
        // An accepted token is stored on AdsHelper. The log is cleared so that only later
        // hand-offs are counted.
        sdk.updateUid2Token("token-1")
        assertEquals("token-1", AdsHelper.uid2Token)
        ShadowLog.clear()

        // Null and blank tokens are ignored: the stored token stays and nothing is logged for
        // InMobiSdk.
        sdk.updateUid2Token(null)
        sdk.updateUid2Token("  ")
        assertEquals("token-1", AdsHelper.uid2Token)
        assertTrue(ShadowLog.getLogsForTag("InMobiSdk").isEmpty())

        sdk.updateUid2Token("token-2")
        assertEquals("token-2", AdsHelper.uid2Token)
        // An accepted token is logged exactly once under each of these three tags, and each line
        // contains the token.
        for (tag in listOf("InMobiSdk", "OpenWrapSDK", "TPSettingManager")) {
            assertTrue(tag, ShadowLog.getLogsForTag(tag).single().msg.contains("token-2"))
        }
    }

    @Test
    fun trackingDebuggersAndConsentReachTheNetworks() {
        val sdk = FusionAdsSdk.getInstance(activity)
        ShadowLog.clear()
        // Each call is checked only by finding some log line that contains its expected text.
        sdk.axonTrackEvent("level_up", null)
        sdk.openDebugger(AdPlatform.MAX)
        sdk.openDebugger(AdPlatform.IronSource)
        sdk.openDebugger(AdPlatform.AdMob)
        sdk.openDebugger(AdPlatform.Mock)
        sdk.afterAcceptPrivacy()

        val logged = ShadowLog.getLogs().map { it.msg }
        for (call in listOf(
            "trackEvent level_up {}", "showMediationDebugger", "launchTestSuite", "openAdInspector",
            "setHasUserConsent true"
        )) {
            assertTrue(call, logged.any { call in it })
        }
        // isTablet is false in this test's default Robolectric configuration.
        assertEquals(false, sdk.isTablet())
    }

    @Test
    fun loggerWritesItsFileOnceInitialized() {
        // The Logger is process-wide: let this SDK's initialize set it up again.
        (Logger::class.java.getDeclaredField("initialized").apply { isAccessible = true }
            .get(null) as AtomicBoolean).set(false)
        FusionAdsSdk.getInstance(activity)
            .initialize(profile("""{"ad_platforms":["MOCK"],"max_sdk_key":"k"}"""), handler) {}
        looper.idle()

        val context: Context = activity.applicationContext
        // Both the internal and the external files folders are searched. A null external folder is
        // dropped by listOfNotNull.
        val dirs = listOfNotNull(context.filesDir, context.getExternalFilesDir(null))
            .map { File(it, "guru/logs") }
        val deadline = System.currentTimeMillis() + 10_000
        var text = ""
        // The file may appear after initialize returns, so the folders are reread every 50 ms for
        // up to 10 seconds. Lock files are skipped.
        while (!text.contains("SDK initialized: MOCK") && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            text = dirs.flatMap { it.listFiles()?.toList() ?: emptyList() }
                .filter { it.name.startsWith("fusion-ads") && !it.name.endsWith(".lck") }
                .joinToString("\n") { it.readText() }
        }
        // The text read is passed as the message, so a failure shows what was found.
        assertTrue(text, text.contains("[FusionAdsSdk] I SDK initialized: MOCK"))
    }
}
