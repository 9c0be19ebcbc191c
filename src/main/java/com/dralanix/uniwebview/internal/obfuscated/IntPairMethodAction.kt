/*
 * Holds a width and height and applies them through the context's setSize when invoked.
 */
package com.dralanix.uniwebview.internal.obfuscated

internal class IntPairMethodAction(private val width: Int, private val height: Int) :
    (WebViewContext) -> Unit {
    override fun invoke(context: WebViewContext) {
        context.setSize(width, height)
    }
}
