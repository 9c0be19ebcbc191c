package guru.ads.fusion.admob

import com.google.android.gms.ads.AdError

import guru.ads.fusion.core.FusionError

/**
 * An AdMob load or show error; the domain is given as the info.
 */
internal class AdMobFusionError(private val adError: AdError) : FusionError {
    override val waterfallName: String? = null
    override val errorCode: Int
        get() = adError.code
    override val message: String
        get() = adError.message
    override val info: String?
        get() = adError.domain
    override val cause: Throwable? = null
}
