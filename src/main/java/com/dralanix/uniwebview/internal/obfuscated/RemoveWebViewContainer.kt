/*
 * Tears down a web view context in a fixed order: detach the container, release the context's
 * resources, close and drop the byte stream and snapshot, and destroy the web view. Only then is
 * the entry removed from WebViewManager.webViews by name, and ReleaseHelper.release runs last.
 */
package com.dralanix.uniwebview.internal.obfuscated

import android.view.ViewGroup

object RemoveWebViewContainer : (WebViewContext) -> Unit {
    override fun invoke(context: WebViewContext) {
        // A container without a ViewGroup parent yields null here, so the detach step is skipped.
        val webViewParent = context.container.parent as? ViewGroup
        webViewParent?.removeView(context.container)
        context.releaseResources()
        context.byteStream?.close()
        context.byteStream = null
        context.snapshot = null
        context.managedWebView.destroy()
        val name = context.name
        Logger.log(
            LogLevel.DEBUG,
            "Removing web view container from manager: "
                + name + "."
        )
        WebViewManager.webViews.remove(name)
        ReleaseHelper.release()
    }
}
