/*
 * Moves the toolbar to the first or last child position of the layout.
 */
package com.dralanix.uniwebview.internal.obfuscated

class ReattachToolbar(val atFront: Boolean) : (WebViewContext) -> Unit {
    override fun invoke(context: WebViewContext) {
        context.layout.apply {
            // Removing first is needed because Android's addView throws if the child still has a
            // parent, and index 0 makes it the first-drawn child.
            removeView(context.toolbar)
            if (atFront) {
                addView(context.toolbar, 0)
            } else {
                addView(context.toolbar)
            }
        }
    }
}
