package guru.ads.fusion.mock

/**
 * Marks the Mock platform's internals: only the SDK's own Mock ads use them.
 */
@RequiresOptIn(level = RequiresOptIn.Level.ERROR)
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION)
annotation class InternalFusionAdsApi
