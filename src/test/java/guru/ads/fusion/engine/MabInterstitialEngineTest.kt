/*
 * Tests the strategy-1 interstitial engine through AdsHost. Each aggregator built by agg offers
 * three units with floors 1000, 2000 and 3000. Tests fill, fail or hide the resulting FakeAd
 * objects and check which unit loads next, which winner is shown, how failures back off, and when
 * a show times out or a cached ad expires. start must run before mab, because mab reads host.
 * Assertions compare the FakeSdk calls log, the listener events and the fa_ analytics stream.
 */
package guru.ads.fusion.engine

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The strategy-1 (MAB) interstitial engine, and the auction rules it rests on. */
@RunWith(RobolectricTestRunner::class)
class MabInterstitialEngineTest {
    private lateinit var host: AdsHost
    /**
     * Passed to start in most tests; its calls log gathers loads and shows from every aggregator
     * on this platform.
     */
    private val test = FakeSdk(AdPlatform.Test)

    /** Ad unit ids are "<aggregator>-<floor eCPM>". */
    private fun agg(id: String, platform: String = "TEST", priority: Int = 1, expire: Double = 600.0) = mapOf(
        "aggregator_id" to id, "ad_platform" to platform, "raise_rate" to 1.2, "cache_expire_second" to expire,
        "priority" to priority,
        "ad_unit_ids" to listOf(1000, 2000, 3000).map { mapOf("ad_unit_id" to "$id-$it", "floor_ecpm" to it) }
    )

    /**
     * show_timeout_second defaults to 10; the timeout test passes 2.5.
     */
    private fun mab(vararg aggs: Map<String, Any>, timeout: Double = 10.0) =
        host.engine(1, mapOf("aggregator_configs" to aggs.toList(), "show_timeout_second" to timeout))

    private fun start(vararg fakes: FakeSdk) {
        // Appends a quoted platform name for each fake after MOCK in the profile's ad_platforms
        // list.
        val platforms = fakes.joinToString("") { ",\"${it.adPlatform.name}\"" }
        host = AdsHost("""{"ad_platforms":["MOCK"$platforms],"max_sdk_key":"k"}""", *fakes)
    }

    @Test
    fun loadsAndShowsOnMockThenLoadsAgain() {
        start()
        val engine = mab(agg("mock", "MOCK"))
        engine.requestLoad()
        host.looper.idle()
        host.show(engine)
        // Dismissing the latest dialog ends the mock ad's display; the test then expects hidden,
        // followed by a second load.
        ShadowDialog.getLatestDialog().dismiss()
        host.looper.idle()
        assertEquals(listOf("loaded", "displayed lobby", "paid", "hidden", "loaded"), host.events)
        assertEquals(
            listOf("fa_load", "fa_loaded", "fa_iads_loaded", "fa_iads_imp", "fa_load", "fa_loaded", "fa_iads_loaded"),
            host.faEvents()
        )
        // The parameter map of the first fa_loaded event, which should name aggregator mock, the
        // interstitial format and the lowest unit.
        val loaded = host.analytics.first { it.first == "fa_loaded" }.second
        assertEquals(listOf("mock", "interstitial", "mock-1000"),
            listOf(loaded["aggregator_id"], loaded["ad_format"], loaded["ad_unit_name"]))
    }

    @Test
    fun forcedFailureOnMockIsReportedOnce() {
        // force_load_failed is set in the profile; one idle does not advance the clock, so no
        // retry falls due.
        host = AdsHost("""{"ad_platforms":["MOCK"],"max_sdk_key":"k","force_load_failed":true}""")
        mab(agg("mock", "MOCK")).requestLoad()
        host.looper.idle()
        assertEquals(listOf("failed LoadAdNotAvailableError"), host.events)
        assertEquals(listOf("fa_load", "fa_failed"), host.faEvents())
    }

    @Test
    fun unitsFollowTheRaisedFloorAndWinnersGoByRevenueThenPriority() {
        start(test)
        val engine = mab(agg("a"), agg("b", priority = 2))
        engine.requestLoad()
        host.looper.idle()
        // a's first unit fills at 2.0, which sets the level b is asked against.
        test.ad("a-1000").fill(2.0)
        host.looper.idle()
        // b asks above a's 2.0 raised by 1.2: 2.4 is nearer the 2.0 floor than the 3.0 one.
        test.ad("b-2000").fill(2.0)
        host.looper.idle()
        // Both ads hold 2.0, so a, with priority 1, is shown ahead of b, with priority 2.
        host.show(engine)
        test.ad("a-1000").hide()
        host.looper.idle()
        // After the hide, a asks again from its 2000 unit. A fill of 3.0 there beats b's waiting
        // 2.0, so a-2000 is shown next.
        test.ad("a-2000").fill(3.0)
        host.looper.idle()
        host.show(engine)
        assertEquals(listOf("load a-1000", "load b-2000", "show a-1000", "load a-2000", "show a-2000"), test.calls)
    }

    @Test
    fun aShownWinnerAsksAgainAboveItsRevenueAtTheSelfRaiseRate() {
        start(test)
        // self_raise_rate 1.1 is added beside raise_rate 1.2 in the same aggregator.
        val engine = mab(agg("a") + ("self_raise_rate" to 1.1))
        engine.requestLoad()
        host.looper.idle()
        test.ad("a-1000").fill(2.2)
        host.looper.idle()
        host.show(engine)
        test.ad("a-1000").hide()
        host.looper.idle()
        // 2.2 raised by 1.1 is 2.42, nearer the 2.0 floor; raise_rate's 2.64 would take 3.0.
        assertEquals(listOf("load a-1000", "show a-1000", "load a-2000"), test.calls)
    }

    @Test
    fun failedRoundsRetryWithGrowingBackoff() {
        start(test)
        mab(agg("t")).requestLoad()
        host.looper.idle()
        // After delay - 1 ms only delay / 1000 loads exist (1, then 2); the final millisecond
        // starts the next load.
        for (delay in listOf(1000L, 2000L)) {
            test.ad("t-1000").fail()
            host.idleFor(delay - 1)
            assertEquals(delay / 1000, test.calls.size.toLong())
            host.idleFor(1)
        }
        // Three loads but only two failures: the third round is still pending.
        assertEquals(List(3) { "load t-1000" }, test.calls)
        assertEquals(List(2) { "failed LoadAdRequestError" }, host.events)
        assertEquals(listOf("fa_load", "fa_failed", "fa_load", "fa_failed", "fa_load"), host.faEvents())
    }

    @Test
    fun anAdMobAggregatorRetriesOnlyOnceUntilAnAdIsShown() {
        val admob = FakeSdk(AdPlatform.AdMob)
        start(test, admob)
        // AdMob aggregator g has priority 1 and Test aggregator t has priority 2.
        val engine = mab(agg("g", "ADMOB"), agg("t", priority = 2))
        engine.requestLoad()
        host.looper.idle()
        admob.ad("g-1000").fail()
        host.looper.idle()
        test.ad("t-1000").fail()
        // After 1000 ms t has been retried but g still has only its first load; g's second load
        // comes only after a show and hide.
        host.idleFor(1000)
        assertEquals(listOf("load g-1000"), admob.calls)
        test.ad("t-1000").fill(1.0)
        host.looper.idle()
        host.show(engine)
        test.ad("t-1000").hide()
        host.looper.idle()
        assertEquals(listOf("load g-1000", "load g-1000"), admob.calls)
    }

    @Test
    fun anUndisplayedShowTimesOutAndTheCacheExpires() {
        start(test)
        // Cache expiry of 30 s and a show timeout of 2.5 s.
        val engine = mab(agg("t", expire = 30.0), timeout = 2.5)
        engine.requestLoad()
        host.looper.idle()
        test.ad("t-1000").fill(1.0)
        host.looper.idle()
        host.show(engine)
        // At 2499 ms, just short of the timeout, only loaded has arrived.
        host.idleFor(2499)
        assertEquals(listOf("loaded"), host.events)
        host.idleFor(1)
        assertEquals(listOf("loaded", "displayFailed ShowAdTimeoutError"), host.events)
        // The timed-out show counts as consumed: the next load starts, fills and then expires.
        test.ad("t-1000").fill(1.0)
        // At 29 999 ms after the refill there are still two loads; the next millisecond expires
        // the cached ad and starts a third load.
        host.idleFor(29_999)
        assertEquals(2, test.calls.count { it == "load t-1000" })
        host.idleFor(1)
        assertEquals(3, test.calls.count { it == "load t-1000" })
        host.show(engine)
        // The expired ad is gone and the new load has not filled, so the show fails with a request
        // error.
        assertEquals("displayFailed ShowAdRequestError", host.events.last())
    }
}
