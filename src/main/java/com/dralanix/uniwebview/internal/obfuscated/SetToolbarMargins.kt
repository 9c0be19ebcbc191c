/*
 * Sets the toolbar's margins, passing all four float values through without conversion.
 */
package com.dralanix.uniwebview.internal.obfuscated

class SetToolbarMargins(
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float,
) : (WebViewContext) -> Unit {
    override fun invoke(context: WebViewContext) {
        context.toolbar.setMargins(left, top, right, bottom)
    }
}
