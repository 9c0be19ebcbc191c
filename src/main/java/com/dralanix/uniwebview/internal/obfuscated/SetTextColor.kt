/*
 * Applies one color, built from float components, to the toolbar's back, forward and done buttons.
 */
package com.dralanix.uniwebview.internal.obfuscated

import android.graphics.Color

class SetTextColor(
    val red: Float,
    val green: Float,
    val blue: Float,
    val alpha: Float,
) : (WebViewContext) -> Unit {
    override fun invoke(context: WebViewContext) {
        // Each component is scaled by 255 and truncated, so 1.0 gives 255 and 0.5 gives 127 rather
        // than 128.
        val color = Color.argb(
            (alpha * 255f).toInt(),
            (red * 255f).toInt(),
            (green * 255f).toInt(),
            (blue * 255f).toInt()
        )
        context.toolbar.apply {
            goBackButton.setTextColor(color)
            goForwardButton.setTextColor(color)
            doneButton.setTextColor(color)
        }
    }
}
