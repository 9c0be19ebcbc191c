/*
 * Shows an alert dialog with the given title and message on UnityPlayer's current activity; no web
 * view context is used.
 */
package com.dralanix.uniwebview.internal.obfuscated

import com.unity3d.player.UnityPlayer

class ShowAlert(val title: String?, val message: String?) : () -> Unit {
    override fun invoke() {
        AlertDialogHelper.show(UnityPlayer.currentActivity, title, message)
    }
}
