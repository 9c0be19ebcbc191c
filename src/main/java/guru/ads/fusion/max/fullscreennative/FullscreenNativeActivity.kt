/*
 * Renders a fullscreen native ad, looked up by ad unit id, in a MaxNativeAdView and ties the ad's
 * callbacks to this activity's lifecycle. start passes only the id through the intent, so the ad
 * must already sit in NativeAdHolder when onCreate runs. Otherwise the activity finishes at once
 * and reports nothing.
 */
package guru.ads.fusion.max.fullscreennative

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder

import guru.ads.fusion.R
import guru.ads.fusion.max.GuruMaxFullscreenNativeAd

/**
 * Shows the fullscreen native ad that NativeAdHolder holds for the ad unit id it is started with,
 * and reports to it: displayed once rendered, render failed, or hidden when closed.
 */
class FullscreenNativeActivity : Activity() {

    /**
     * Set only after a successful render, so onDestroy reports hidden only for an ad that was
     * reported displayed.
     */
    private var fullscreenNativeAd: GuruMaxFullscreenNativeAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra and an id with no held ad both give null.
        val ad = intent.getStringExtra(EXTRA_AD_UNIT_ID)?.let { NativeAdHolder.getFullscreenNativeAd(it) }
        if (ad == null) {
            finish()
            return
        }
        val binder = MaxNativeAdViewBinder.Builder(R.layout.fullscreen_native_ad).build()
        val nativeAdView = MaxNativeAdView(binder, this)
        setContentView(nativeAdView)
        if (ad.renderTo(nativeAdView)) {
            fullscreenNativeAd = ad
            ad.onActivityDisplayed()
        } else {
            // The field stays null here, so the onDestroy that follows finish reports nothing
            // more.
            ad.onActivityRenderFailed()
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        fullscreenNativeAd?.onActivityHidden()
        fullscreenNativeAd = null
    }

    companion object {
        private const val EXTRA_AD_UNIT_ID = "ad_unit_id"

        fun start(activity: Activity, adUnitId: String) {
            activity.startActivity(
                Intent(activity, FullscreenNativeActivity::class.java).putExtra(EXTRA_AD_UNIT_ID, adUnitId)
            )
        }
    }
}
