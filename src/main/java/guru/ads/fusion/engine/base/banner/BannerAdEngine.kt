/*
 * Declares the banner engine's four requests, namely load, show with an optional request, hide and
 * destroy, on a relay engine whose ad type is fixed to banner.
 */
package guru.ads.fusion.engine.base.banner

import android.content.Context

import guru.ads.fusion.core.banner.BannerShowRequest
import guru.ads.fusion.engine.AdType
import guru.ads.fusion.engine.RelayAdEngine

abstract class BannerAdEngine protected constructor(
    context: Context,
    id: Int,
    strategyName: String
) : RelayAdEngine(context, id, AdType.banner, strategyName) {

    abstract fun requestLoad()

    abstract fun requestShow(request: BannerShowRequest?)

    abstract fun requestHide()

    abstract fun requestDestroy()
}
