/*
 * Implements GuruAdsSdk for the Mock platform as a process-wide singleton built by obtain.
 * initialize copies the profile's flag into a companion field, which mock ads read through
 * shouldForceLoadFailed, and then posts the success callback. The callback therefore runs on a
 * later main-looper turn, even when initialize is called on the main thread. Rewarded, banner and
 * MREC requests give null, and cross actions are never handled.
 */
package guru.ads.fusion.mock

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import guru.ads.fusion.core.AdConfig
import guru.ads.fusion.core.AdsCrossAction
import guru.ads.fusion.core.AdsProfile
import guru.ads.fusion.core.GuruAdsSdk
import guru.ads.fusion.core.banner.GuruBannerAd
import guru.ads.fusion.core.interstitial.GuruInterstitialAd
import guru.ads.fusion.core.mrec.GuruMRecAd
import guru.ads.fusion.core.rewarded.GuruRewardedAd
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.utils.log.Logger

/**
 * The Mock platform: interstitials only, shown in a dialog. The profile's force_load_failed makes
 * every load fail. It reports initialized on the main looper.
 */
internal class GuruMockAdsSdk private constructor() : GuruAdsSdk() {

    override val adPlatform: AdPlatform = AdPlatform.Mock

    override fun initialize(
        adsProfile: AdsProfile,
        callback: (GuruAdsSdk, Boolean) -> Unit
    ) {
        // A null flag counts as false, so only an explicit true forces failures. The flag lives in
        // the companion, so a later initialize overwrites it for every reader.
        forceLoadFailed = adsProfile.forceLoadFailed == true
        Logger.i(TAG, "initialize forceLoadFailed=$forceLoadFailed")
        Handler(Looper.getMainLooper()).post {
            callback(this, true)
        }
    }

    override fun obtainInterstitialAd(adConfig: AdConfig): GuruInterstitialAd {
        return GuruMockInterstitialAd(adConfig)
    }

    /**
     * Null tells the caller the Mock platform has no rewarded ad; banners and MRECs below are
     * handled the same way.
     */
    override fun obtainRewardedAd(adConfig: AdConfig): GuruRewardedAd? = null

    override fun obtainBannerAd(activity: Activity, adConfig: AdConfig): GuruBannerAd? = null

    override fun obtainMRecAd(activity: Activity, adConfig: AdConfig): GuruMRecAd? = null

    /**
     * False: the Mock platform handles no cross action.
     */
    override fun processCrossAction(adsCrossAction: AdsCrossAction): Boolean = false

    companion object {
        private const val TAG = "MockAdsSdk"

        @Volatile
        private var instance: GuruMockAdsSdk? = null

        @Volatile
        private var forceLoadFailed = false

        /** The context is not needed; every call gives the same instance. */
        fun obtain(context: Context): GuruMockAdsSdk {
            // Double-checked locking: the volatile read skips the lock once the instance is set,
            // and the second check inside the lock stops two racing callers from each building
            // one.
            return instance ?: synchronized(this) {
                instance ?: GuruMockAdsSdk().also { instance = it }
            }
        }

        fun shouldForceLoadFailed(): Boolean = forceLoadFailed
    }
}
