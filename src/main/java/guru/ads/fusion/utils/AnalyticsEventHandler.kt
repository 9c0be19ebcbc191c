package guru.ads.fusion.utils

/**
 * The game's receiver of the SDK's analytics events (fa_audit, fa_load, fa_loaded, ...).
 */
interface AnalyticsEventHandler {
    fun onEvent(name: String, params: Map<String, Any>)
}
