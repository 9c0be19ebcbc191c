/*
 * Describes one ad unit to load and gives it a cache key.
 */
package guru.ads.fusion.core

data class AdConfig(
    val engineId: Int,
    val adUnitId: String,
    val adAmazonSlotId: String?,
    val requireDisableAutoRetries: Boolean = false
) {
    /**
     * Engine 3, unit "abc" and no Amazon slot give "3_abc_noamz".
     */
    val cacheKey: String
        get() = "${engineId}_${adUnitId}_${adAmazonSlotId ?: "noamz"}"
}
