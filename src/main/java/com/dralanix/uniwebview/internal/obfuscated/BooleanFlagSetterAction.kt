/*
 * Captures a Boolean and, when invoked, passes it to the given context's setFlag.
 */
package com.dralanix.uniwebview.internal.obfuscated

internal class BooleanFlagSetterAction(private val flag: Boolean) :
    (WebViewContext) -> Unit {
    override fun invoke(context: WebViewContext) {
        context.setFlag(flag)
    }
}
