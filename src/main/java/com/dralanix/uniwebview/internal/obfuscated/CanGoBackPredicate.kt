/*
 * Reports that back navigation is possible when frontEdgeRecognizer holds a webView or the managed
 * web view can go back.
 */
package com.dralanix.uniwebview.internal.obfuscated

object CanGoBackPredicate : (WebViewContext) -> Boolean {
    override fun invoke(context: WebViewContext): Boolean {
        context.managedWebView.apply {
            return frontEdgeRecognizer.webView != null || canGoBack()
        }
    }
}
