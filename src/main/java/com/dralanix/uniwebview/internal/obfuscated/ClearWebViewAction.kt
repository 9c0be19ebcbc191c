/*
 * Stateless action that clears the content of a context's web view when invoked.
 */
package com.dralanix.uniwebview.internal.obfuscated

internal object ClearWebViewAction : (WebViewContext) -> Unit {
    override fun invoke(context: WebViewContext) {
        context.webView.clearContent()
    }
}
