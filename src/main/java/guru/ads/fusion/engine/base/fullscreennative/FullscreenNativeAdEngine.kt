/*
 * Fixes the fullscreen engine's ad type to fullscreen native and its show request to
 * FullscreenNativeShowRequest; subclasses supply the states and the requests.
 */
package guru.ads.fusion.engine.base.fullscreennative

import android.content.Context

import guru.ads.fusion.core.fullscreennative.FullscreenNativeShowRequest
import guru.ads.fusion.engine.AdType
import guru.ads.fusion.engine.base.interstitial.FullscreenAdEngine

abstract class FullscreenNativeAdEngine protected constructor(
    applicationContext: Context,
    id: Int,
    strategyName: String
) : FullscreenAdEngine<FullscreenNativeShowRequest>(
    applicationContext, id, AdType.fullscreenNative, strategyName
)
