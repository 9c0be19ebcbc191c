/*
 * Holds an x and y pair and passes it to setPosition on the given context.
 */
package com.dralanix.uniwebview.internal.obfuscated

internal class IntPairSetterAction(private val x: Int, private val y: Int) :
    (WebViewContext) -> Unit {
    override fun invoke(context: WebViewContext) {
        context.setPosition(x, y)
    }
}
