/*
 * Always turns on multiple-window support in the web view settings; only the chrome client's flag
 * follows the enabled argument.
 */
package com.dralanix.uniwebview.internal.obfuscated

internal class EnableMultipleWindowsAction(private val enabled: Boolean) : (WebViewContext) -> Unit {
    override fun invoke(context: WebViewContext) {
        context.webView.settings.setSupportMultipleWindows(true)
        context.webView._webChromeClient.multipleWindowsEnabled = enabled
    }
}
