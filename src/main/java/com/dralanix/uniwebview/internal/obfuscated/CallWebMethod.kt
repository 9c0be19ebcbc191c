/*
 * Forwards a key and value pair to the managed web view's callWebMethod when run against a
 * context.
 */
package com.dralanix.uniwebview.internal.obfuscated

class CallWebMethod(val key: String, val value: String) : (WebViewContext) -> Unit {
    override fun invoke(context: WebViewContext) {
        context.managedWebView.callWebMethod(key, value)
    }
}
