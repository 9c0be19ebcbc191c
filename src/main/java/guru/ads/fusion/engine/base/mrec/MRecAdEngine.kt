/*
 * Declares the MRec engine's load, show with an optional MRecShowRequest, hide and destroy, on a
 * relay engine whose ad type is fixed to mRec.
 */
package guru.ads.fusion.engine.base.mrec

import android.content.Context

import guru.ads.fusion.core.mrec.MRecShowRequest
import guru.ads.fusion.engine.AdType
import guru.ads.fusion.engine.RelayAdEngine

abstract class MRecAdEngine protected constructor(
    context: Context,
    id: Int,
    strategyName: String
) : RelayAdEngine(context, id, AdType.mRec, strategyName) {

    abstract fun requestLoad()

    abstract fun requestShow(request: MRecShowRequest?)

    abstract fun requestHide()

    abstract fun requestDestroy()
}
