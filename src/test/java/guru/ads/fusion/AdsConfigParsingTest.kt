package guru.ads.fusion

import guru.ads.fusion.core.SegmentWrapper
import guru.ads.fusion.engine.AdEngineConfig
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.MabInterstitialConfig
import guru.ads.fusion.utils.GsonUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdsConfigParsingTest {
    private val gson = GsonUtil.gson

    @Test
    fun profileKeepsTheKnownPlatformsAndItsSettings() {
        val parsed = profile(
            """{"ad_platforms":["MOCK","ulp","nope","max","MOCK"],"max_sdk_key":"k",
               "force_load_failed":true,"debug_mode":true,"segments":{"segments":[{"k":1,"v":[2,3]}]}}"""
        )
        assertEquals(setOf(AdPlatform.Mock, AdPlatform.IronSource, AdPlatform.MAX), parsed.adPlatforms)
        assertEquals("k", parsed.maxSdkKey)
        assertEquals(true, parsed.forceLoadFailed)
        assertEquals(true, parsed.debugMode)
        assertEquals(listOf(SegmentWrapper(1, listOf(2, 3))), parsed.segments.segments)
    }

    @Test
    fun adPlatformReadsAndWritesItsShortCode() {
        assertEquals(AdPlatform.AdMob, gson.fromJson("\"admob\"", AdPlatform::class.java))
        assertEquals("\"ULP\"", gson.toJson(AdPlatform.IronSource))
        assertNull(gson.fromJson("null", AdPlatform::class.java))
        assertThrows(IllegalArgumentException::class.java) {
            gson.fromJson("\"TP\"", AdPlatform::class.java)
        }
    }

    @Test
    fun engineConfigReadsItsStrategyConfigFromTheMap() {
        val config = gson.fromJson(
            """{"strategy":1,"config":{"show_timeout_second":2.5,"aggregator_configs":[
                {"aggregator_id":"a1","ad_platform":"MOCK","raise_rate":1.2,"cache_expire_second":30.5,
                 "priority":2,"ad_unit_ids":[{"ad_unit_id":"u1","floor_ecpm":1500}]}]}}""",
            AdEngineConfig::class.java
        )
        assertEquals(1, config.strategy)
        assertEquals("default", config.faUnitId)
        // As AdsEngineManager reads it: the map (numbers now Double) back through a JSON tree.
        val mab = gson.fromJson(gson.toJsonTree(config.config), MabInterstitialConfig::class.java)
        assertEquals(2.5, mab.showTimeoutInSecond!!, 0.0)
        val aggregator = mab.aggregatorConfigs.single()
        assertEquals(2, aggregator.priority)
        assertNull(aggregator.selfRaiseRate)
        assertEquals(1.5, aggregator.adUnitIds.single().floor, 1e-9)
    }
}
