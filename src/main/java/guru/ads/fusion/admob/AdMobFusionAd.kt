package guru.ads.fusion.admob

import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.ResponseInfo

import guru.ads.fusion.core.FusionAd
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdType

/**
 * The base class gets the response info, or a new placeholder object when it is null.
 */
class AdMobFusionAd(
    id: Int,
    adType:AdType,
    adUnitId: String,
    private val adResponseInfo: ResponseInfo?,
    private val adValueInfo: AdValue?,
    private val placementValue: String? = null
): FusionAd(id, adType, adResponseInfo?: Any()) {

    override val waterfallName: String? = null
    override val adPlatform: AdPlatform = AdPlatform.adMob
    override val adUnitId: String = adUnitId
    override val networkName: String?
        get() {
            return adResponseInfo?.mediationAdapterClassName
        }
    override val placement: String?
        get() {
            return placementValue
        }
    override val networkPlacement: String? = null
    override val revenue: Double
        get() {
            // AdMob reports value in micros, so 2500000 becomes 2.5; a missing value reports 0.0.
            return adValueInfo?.valueMicros?.div(1000000.0) ?: 0.0
        }
    override val creativeId: String?
        get() {
            return adResponseInfo?.responseId
        }
    override val adReviewCreativeId: String? = null
}
