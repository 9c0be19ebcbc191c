/*
 * Captures the given rect into context.snapshot.
 */
package com.dralanix.uniwebview.internal.obfuscated

import android.graphics.Rect

class SnapshotRect(val rect: Rect) : (WebViewContext) -> Unit {
    override fun invoke(context: WebViewContext) {
        // Checks the layout rather than the container, and on zero size it returns early, leaving
        // any earlier snapshot in place.
        if (context.layout.height <= 0 || context.layout.width <= 0) {
            return
        }
        context.snapshot = context.captureBitmap(rect)
    }
}
