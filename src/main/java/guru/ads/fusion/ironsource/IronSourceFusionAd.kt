package guru.ads.fusion.ironsource

import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.unity3d.mediation.LevelPlayAdInfo

import guru.ads.fusion.core.FusionAd
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdType

/**
 * An IronSource ad as the listener sees it: the ad info of a LevelPlay event, or the impression
 * data of a paid impression, which then gives network and revenue.
 */
internal class IronSourceFusionAd(
    engineId: Int,
    adType: AdType,
    override val adUnitId: String,
    private val adInfo: LevelPlayAdInfo?,
    private val impressionData: ImpressionData? = null,
    private val placementName: String? = null
) : FusionAd(engineId, adType, impressionData ?: adInfo ?: Any()) {

    override val adPlatform: AdPlatform = AdPlatform.IronSource
    override val waterfallName: String? = null
    override val networkName: String?
        get() = impressionData?.adNetwork ?: adInfo?.adNetwork
    override val placement: String?
        get() = placementName ?: impressionData?.placement
    override val networkPlacement: String?
        get() = impressionData?.instanceName ?: adInfo?.instanceName
    override val revenue: Double
        get() = impressionData?.revenue ?: adInfo?.revenue ?: 0.0
    override val creativeId: String?
        get() = adInfo?.creativeId
    override val adReviewCreativeId: String? = null
}
