/*
 * Copies the managed web view's back-forward list and converts it into a History, which may be
 * null.
 */
package com.dralanix.uniwebview.internal.obfuscated

object GetBackForwardList : (WebViewContext) -> History? {
    override fun invoke(context: WebViewContext): History? {
        return context.managedWebView.copyBackForwardList().convert()
    }
}
