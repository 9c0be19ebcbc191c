/*
 * Sets the toolbar's max height, dropping the fraction, so 48.9 becomes 48.
 */
package com.dralanix.uniwebview.internal.obfuscated

class SetMaxHeight(val height: Float) : (WebViewContext) -> Unit {
    override fun invoke(context: WebViewContext) {
        context.toolbar.setMaxHeight(height.toInt())
    }
}
