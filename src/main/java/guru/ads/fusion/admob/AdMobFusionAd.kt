/*
 * Wraps one AdMob load result, its ResponseInfo and AdValue, as a FusionAd, reading network,
 * creative id and revenue from those two nullable objects on each access and falling back to null
 * or zero when they are absent.
 */
package guru.ads.fusion.admob

import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.ResponseInfo

import guru.ads.fusion.core.FusionAd
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdType

class AdMobFusionAd(
    engineId: Int,
    adType:AdType,
    adUnitId: String,
    private val responseInfo: ResponseInfo?,
    private val adValue: AdValue?,
    private val placementName: String? = null
): FusionAd(engineId, adType, responseInfo?: Any()) {

    override val waterfallName: String? = null
    override val adPlatform: AdPlatform = AdPlatform.AdMob
    override val adUnitId: String = adUnitId
    override val networkName: String?
        get() {
            return responseInfo?.mediationAdapterClassName
        }
    override val placement: String?
        get() {
            return placementName
        }
    override val networkPlacement: String? = null
    override val revenue: Double
        get() {
            // AdMob reports the value in micros, so a valueMicros of 1,500,000 gives 1.5, and a
            // missing AdValue gives 0.0.
            return adValue?.valueMicros?.div(1000000.0) ?: 0.0
        }
    override val creativeId: String?
        get() {
            return responseInfo?.responseId
        }
    override val adReviewCreativeId: String? = null
}
