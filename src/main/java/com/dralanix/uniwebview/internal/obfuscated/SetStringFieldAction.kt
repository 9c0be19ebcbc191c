/*
 * Writes the captured, possibly null, string into the context's stringOption when invoked.
 */
package com.dralanix.uniwebview.internal.obfuscated

internal class SetStringFieldAction(private val value: String?) : (WebViewContext) -> Unit {
    override fun invoke(context: WebViewContext) {
        context.stringOption = value
    }
}
