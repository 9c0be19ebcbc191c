/*
 * Tests whether a WebView can be built on Unity's current activity, destroying the probe at once
 * and returning false if construction throws.
 */
package com.dralanix.uniwebview.internal.obfuscated

import android.app.Activity
import android.webkit.WebView
import com.unity3d.player.UnityPlayer

object WebViewCreationCheck : () -> Boolean {
    override fun invoke(): Boolean {
        val activity: Activity = UnityPlayer.currentActivity
        try {
            WebView(activity).apply { this.destroy() }
            return true
        } catch (e: Exception) {
            return false
        }
    }
}
