/*
 * Stores the captured Boolean into the context's booleanOption when invoked.
 */
package com.dralanix.uniwebview.internal.obfuscated

internal class SetBooleanOptionAction(private val value: Boolean) : (WebViewContext) -> Unit {
    override fun invoke(context: WebViewContext) {
        context.booleanOption = value
    }
}
