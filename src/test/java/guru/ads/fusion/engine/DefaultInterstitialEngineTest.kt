package guru.ads.fusion.engine

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The strategy-0 interstitial engine past the happy path (which MockPlatformTest runs): it answers
 * every request it cannot take in its state.
 */
@RunWith(RobolectricTestRunner::class)
class DefaultInterstitialEngineTest {
    @Test
    fun requestsOutOfTurnAreAnsweredWithFailures() {
        val host = AdsHost("""{"ad_platforms":["MOCK"],"max_sdk_key":"k"}""")
        val engine = host.engine(0, mapOf("ad_platform" to "MOCK", "ad_unit_id" to "int-1"))
        host.show(engine)
        // The second load arrives while loading and is ignored; a load once loaded fails.
        engine.requestLoad()
        engine.requestLoad()
        host.looper.idle()
        engine.requestLoad()
        host.looper.idle()
        host.activity.finish()
        host.show(engine)
        assertEquals(
            listOf(
                "displayFailed ShowAdRequestError", "loaded", "failed LoadAdRequestError",
                "displayFailed ActivityNotAvailableError"
            ),
            host.events
        )
    }
}
