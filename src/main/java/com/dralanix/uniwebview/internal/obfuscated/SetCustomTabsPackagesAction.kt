/*
 * Replaces the shared BrowserConfig preferred-package list with the given package names, in array
 * order, and logs the new list.
 */
package com.dralanix.uniwebview.internal.obfuscated

internal class SetCustomTabsPackagesAction(private val packages: Array<String>) : () -> Unit {
    override fun invoke() {
        val preferredPackages = BrowserConfig.preferredPackages
        preferredPackages.clear()
        preferredPackages.addAll(packages.toList())
        Logger.instance.log(LogLevel.DEBUG, "Set preferred Custom Tabs browsers: $preferredPackages")
    }
}
