package guru.ads.fusion

import guru.ads.fusion.core.AdsProfile
import guru.ads.fusion.utils.AnalyticsEventHandler
import guru.ads.fusion.utils.GsonUtil

/** The SDK is a process-wide singleton: each test starts from a fresh, uninitialized one. */
internal fun resetFusionAdsSdk() {
    FusionAdsSdk::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
}

internal fun profile(json: String): AdsProfile = GsonUtil.gson.fromJson(json, AdsProfile::class.java)

/** Records the events that reach the game's handler. */
internal class RecordingHandler : AnalyticsEventHandler {
    val events = mutableListOf<Pair<String, Map<String, Any>>>()

    override fun onEvent(name: String, params: Map<String, Any>) {
        events += name to params
    }
}
