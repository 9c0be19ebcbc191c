package guru.ads.fusion.utils

import guru.ads.fusion.engine.AdPlatform

/**
 * Checks a profile's platforms for adapters that clash with the platforms it runs directly.
 */
object ConflictDetector {

    /**
     * The IronSource adapter each mediating platform brings when it is on the class path.
     */
    private val ironSourceAdapters = mapOf(
        AdPlatform.MAX to "com.applovin.mediation.adapters.IronSourceMediationAdapter",
        AdPlatform.AdMob to "com.google.ads.mediation.ironsource.IronSourceMediationAdapter"
    )

    /**
     * With IronSource in the profile, no other platform in it may carry an IronSource adapter:
     * both would drive the one IronSource SDK.
     */
    @Throws(IronSourceAdapterConflictException::class)
    fun assertIronSourceAdapters(adPlatforms: Set<AdPlatform>) {
        if (AdPlatform.IronSource !in adPlatforms) return
        ironSourceAdapters.forEach { (platform, adapter) ->
            if (platform in adPlatforms && isPresent(adapter)) {
                throw IronSourceAdapterConflictException("$platform carries the IronSource adapter $adapter")
            }
        }
    }

    private fun isPresent(className: String): Boolean =
        runCatching { Class.forName(className) }.isSuccess
}
