/*
 * Turns drag interaction on or off in the managed web view.
 */
package com.dralanix.uniwebview.internal.obfuscated

class SetDragInteractionEnabled(val enabled: Boolean) : (WebViewContext) -> Unit {
    override fun invoke(context: WebViewContext) {
        context.managedWebView.setDragInteractionEnabled(enabled)
    }
}
