/*
 * Reports forward navigation as possible when either frontEdgeRecognizer's webView or the managed
 * web view itself can go forward; a null recognizer webView counts as false.
 */
package com.dralanix.uniwebview.internal.obfuscated

object CanGoForwardPredicate : (WebViewContext) -> Boolean {
    override fun invoke(context: WebViewContext): Boolean {
        context.managedWebView.apply {
            return frontEdgeRecognizer.webView?.canGoForward() == true || canGoForward()
        }
    }
}
