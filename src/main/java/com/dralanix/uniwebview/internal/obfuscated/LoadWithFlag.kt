/*
 * Loads the given url in the managed web view, passing flag along unchanged.
 */
package com.dralanix.uniwebview.internal.obfuscated

class LoadWithFlag(val url: String, val flag: Boolean) : (WebViewContext) -> Unit {
    override fun invoke(context: WebViewContext) {
        context.managedWebView.loadUrl(url, flag)
    }
}
