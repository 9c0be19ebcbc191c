/*
 * Sends fixed-name analytics events through AnalyticsEvents.onEvent as key-value pairs. The four
 * ad-unit events replace a null unit name with an empty string, so the parameter is always sent.
 */
package guru.ads.fusion.utils

internal object SdkAnalyticsEvents {
    // 加载成功
    fun iadsLoaded(adUnitName: String?) {
        AnalyticsEvents.onEvent(
            "fa_iads_loaded",
            "ad_unit_name" to (adUnitName ?: "")
        )
    }

    // 广告展示
    fun iadsImp(adUnitName: String?) {
        AnalyticsEvents.onEvent(
            "fa_iads_imp",
            "ad_unit_name" to (adUnitName ?: "")
        )
    }

    // 加载成功
    fun radsLoaded(adUnitName: String?) {
        AnalyticsEvents.onEvent(
            "fa_rads_loaded",
            "ad_unit_name" to (adUnitName ?: "")
        )
    }

    // 广告展示
    fun radsImp(adUnitName: String?) {
        AnalyticsEvents.onEvent(
            "fa_rads_imp",
            "ad_unit_name" to (adUnitName ?: "")
        )
    }

    /**
     * Reports the init duration exactly as the caller measured it, under a fixed category and item
     * value; this code applies no unit conversion.
     */
    fun faAuditSdkInit(delta: Long) {
        AnalyticsEvents.onEvent(
            "fa_audit",
            "item_category" to "sdk_performance",
            "item_value" to "sdk_init",
            "duration" to delta
        )
    }
}
