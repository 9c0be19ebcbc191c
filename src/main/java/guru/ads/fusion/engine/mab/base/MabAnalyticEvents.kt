package guru.ads.fusion.engine.mab.base

import guru.ads.fusion.engine.AdType
import guru.ads.fusion.utils.AnalyticsEvents

/**
 * Event for ad.
 */
object MabAnalyticEvents {
    /**
     * Only a 38-character id that starts with "ca-app-pub-" and has '/' at index 27 is cut to its
     * last 10 characters, the ones after the slash. Any other id is logged unchanged.
     */
    private fun String.shrink(): String {
        if (startsWith("ca-app-pub-") && length == 38 && this[27] == '/')
            return substring(28)
        return this
    }

    /**
     * Ad load result.
     *
     * @param faUnitId Unique ad unit id
     * @param adType type of the ad
     * @param aggregatorId Aggregator id
     * @param adUnitId Aggregator ad unit
     * @param duration Load duration
     */
    fun faLoaded(
        faUnitId: String,
        adType: AdType,
        adPlatform: String?,
        aggregatorId: String,
        adUnitId: String,
        duration: Long?,
        value: Double
    ) {
        // No fa_loaded event is sent when duration is null.
        duration ?: return
        // A null adPlatform is reported as "unknown".
        AnalyticsEvents.onEvent(
            name = "fa_loaded",
            "fa_unitid" to faUnitId,
            "aggregator_id" to aggregatorId,
            "ad_format" to adType.label,
            "duration" to duration,
            "value" to value,
            "ad_unit_name" to adUnitId.shrink(),
            "ad_source" to (adPlatform ?: "unknown")
        )
    }

    /**
     * Ad load.
     *
     * @param faUnitId Unique ad unit id
     * @param adType type of the ad
     * @param aggregatorId Aggregator id
     * @param adUnitId Aggregator ad unit
     * @param reason Why an ad request is being made
     */
    fun faLoad(
        faUnitId: String,
        adType: AdType,
        aggregatorId: String,
        adUnitId: String,
        reason: RequestReason?
    ) {
        AnalyticsEvents.onEvent(
            name = "fa_load",
            buildMap {
                put("fa_unitid", faUnitId)
                put("aggregator_id", aggregatorId)
                // When reason is null, req_type is left out rather than sent empty.
                reason?.let { put("req_type", it.statsName) }
                put("ad_format", adType.label)
                put("ad_unit_name", adUnitId.shrink())
            }
        )
    }

    /**
     * Ad load failure.
     *
     * @param faUnitId Unique ad unit id
     * @param adType type of the ad
     * @param aggregatorId Aggregator id
     * @param adUnitId Aggregator ad unit
     * @param duration Load duration; no event is sent when it is `null`
     * @param errorCode load error code.
     */
    fun faFailed(
        faUnitId: String,
        adType: AdType,
        aggregatorId: String,
        adUnitId: String,
        duration: Long?,
        errorCode: Int
    ) {
        duration ?: return
        // error_code is sent as text, not as a number.
        AnalyticsEvents.onEvent(
            name = "fa_failed",
            "fa_unitid" to faUnitId,
            "aggregator_id" to aggregatorId,
            "ad_format" to adType.label,
            "duration" to duration,
            "ad_unit_name" to adUnitId.shrink(),
            "error_code" to errorCode.toString()
        )
    }
}
