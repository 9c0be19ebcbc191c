/*
 * Probes for a system web view by requesting the default user agent for Unity's current activity;
 * the returned value is discarded.
 */
package com.dralanix.uniwebview.internal.obfuscated

import android.webkit.WebSettings
import com.unity3d.player.UnityPlayer

internal object UserAgentAvailabilityCheck : () -> Unit {
    override fun invoke() {
        try {
            WebSettings.getDefaultUserAgent(UnityPlayer.currentActivity)
        } catch (e: Exception) {
            // Failures are logged as critical and not rethrown, so the caller continues.
            Logger.instance.log(
                LogLevel.CRITICAL,
                "Exception when preparing web view. This usually means there is no web view on the device" +
                        " and the whole UniWebView won't work. ${e.message}"
            )
        }
    }
}
