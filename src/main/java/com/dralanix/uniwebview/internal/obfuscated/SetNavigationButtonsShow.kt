/*
 * Shows or hides the toolbar's navigation buttons according to the shown flag.
 */
package com.dralanix.uniwebview.internal.obfuscated

class SetNavigationButtonsShow(val shown: Boolean) : (WebViewContext) -> Unit {
    override fun invoke(context: WebViewContext) {
        context.toolbar.setNavigationButtonsShow(shown)
    }
}
