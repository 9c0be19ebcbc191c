/*
 * Loads the captured URL into a context's web view when invoked; a null URL is passed as an empty
 * string instead.
 */
package com.dralanix.uniwebview.internal.obfuscated

internal class LoadUrlAction(private val url: String?) : (WebViewContext) -> Unit {
    override fun invoke(context: WebViewContext) {
        if (url == null) {
            context.webView.loadUrl("")
        } else {
            context.webView.loadUrl(url)
        }
    }
}
