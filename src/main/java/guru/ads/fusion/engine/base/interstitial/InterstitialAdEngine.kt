package guru.ads.fusion.engine.base.interstitial

import android.content.Context

import guru.ads.fusion.core.interstitial.InterstitialShowRequest
import guru.ads.fusion.engine.AdType

abstract class InterstitialAdEngine protected constructor(
    applicationContext: Context,
    id: Int,
    strategyName: String
) : FullscreenAdEngine<InterstitialShowRequest>(
    applicationContext, id, AdType.interstitial, strategyName
)
