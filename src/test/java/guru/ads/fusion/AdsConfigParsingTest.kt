/*
 * Checks how Gson parses the ads profile and reads and writes AdPlatform codes.
 */
package guru.ads.fusion

import guru.ads.fusion.core.SegmentWrapper
import guru.ads.fusion.engine.AdPlatform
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
        // Unknown codes are dropped and repeats collapse, since the platforms are compared as a
        // set. Lower-case codes such as "ulp" and "max" still match.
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
        // Writing gives the upper-case short code, while reading also accepts lower case.
        assertEquals("\"ULP\"", gson.toJson(AdPlatform.IronSource))
        // JSON null reads as null, but an unknown code throws IllegalArgumentException.
        assertNull(gson.fromJson("null", AdPlatform::class.java))
        assertThrows(IllegalArgumentException::class.java) {
            gson.fromJson("\"TP\"", AdPlatform::class.java)
        }
    }
}
