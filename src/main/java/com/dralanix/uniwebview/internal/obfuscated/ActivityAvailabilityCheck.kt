/*
 * Reports whether a Custom Tabs package can be found for Unity's current activity, as a
 * no-argument Boolean function.
 */
package com.dralanix.uniwebview.internal.obfuscated

import android.app.Activity
import com.unity3d.player.UnityPlayer

internal object ActivityAvailabilityCheck : () -> Boolean {
    override fun invoke(): Boolean {
        val activity: Activity = UnityPlayer.currentActivity
        return CustomTabsPackageHelper.findPackage(activity) != null
    }
}
