/*
 * Sets the toolbar's go-forward button text, passing null through unchanged.
 */
package com.dralanix.uniwebview.internal.obfuscated

class SetGoForwardButtonText(val text: String?) : (WebViewContext) -> Unit {
    override fun invoke(context: WebViewContext) {
        context.toolbar.setGoForwardButtonText(text)
    }
}
