/*
 * Loads an HTML string into a context's web view under an optional base URL, first logging the
 * base URL at info level and the full HTML at verbose level.
 */
package com.dralanix.uniwebview.internal.obfuscated

internal class LoadHtmlStringAction(private val html: String?, private val baseUrl: String?) : (WebViewContext) -> Unit {
    override fun invoke(context: WebViewContext) {
        val webView = context.webView
        val logger = Logger.instance
        logger.log(LogLevel.INFO, "UniWebView will load HTML string with base url: $baseUrl")
        logger.log(LogLevel.VERBOSE, "Input HTML content: \n$html")
        // Reset the load state before loading the new content
        val loadState = webView.loadState
        // The status is preset to 200 and the flags mark the load as started but neither finished
        // nor failed.
        loadState.statusCode = 200
        loadState.loadStarted = true
        loadState.loadFailed = false
        loadState.loadFinished = false
        if (html != null) {
            webView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null)
        } else {
            // A null HTML string still triggers a load, of an empty page, instead of skipping it.
            webView.loadDataWithBaseURL(baseUrl, "", "text/html", "UTF-8", null)
        }
    }
}
