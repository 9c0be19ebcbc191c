/*
 * Applies the captured text zoom value to the context's web view settings when invoked.
 */
package com.dralanix.uniwebview.internal.obfuscated

internal class SetTextZoomAction(private val textZoom: Int) : (WebViewContext) -> Unit {
    override fun invoke(context: WebViewContext) {
        context.webView.settings.setTextZoom(textZoom)
    }
}
