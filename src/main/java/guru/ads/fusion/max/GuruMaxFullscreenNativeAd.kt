/*
 * Loads one MAX native ad and presents it in a full-screen activity. load() clears any earlier ad
 * and starts the single loader created in init. The listener stores the result in loadedNativeAd
 * and reports it as a FusionAd. show() checks that the ad exists and has not expired, registers
 * this object in NativeAdHolder and starts FullscreenNativeActivity with the ad unit id. The
 * activity then calls renderTo, onActivityDisplayed, onActivityHidden or onActivityRenderFailed,
 * all of which read the shared loadedNativeAd field.
 */
package guru.ads.fusion.max

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView

import guru.ads.fusion.R
import guru.ads.fusion.core.AdConfig
import guru.ads.fusion.core.FusionAd
import guru.ads.fusion.core.LoadFailedInfo
import guru.ads.fusion.core.fullscreennative.FullscreenNativeShowRequest
import guru.ads.fusion.core.fullscreennative.GuruFullscreenNativeAd
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.FullscreenNativeRenderError
import guru.ads.fusion.max.fullscreennative.FullscreenNativeActivity
import guru.ads.fusion.max.fullscreennative.NativeAdHolder
import guru.ads.fusion.utils.catching

/**
 * MAX全屏原生广告实现类
 *
 * 负责：
 * 1. 管理 MaxNativeAdLoader   Native API 生命周期
 * 2. 处理 MAX SDK 的广告回调
 * 3. 提供 FullscreenNativeActivity 调用的底层方法
 *
 * @param appContext 应用上下文
 * @param adConfig 广告配置信息
 */
internal class GuruMaxFullscreenNativeAd(
    private val appContext: Context,
    private val adConfig: AdConfig
) : GuruFullscreenNativeAd(adConfig.engineId, adConfig.adUnitId, AdPlatform.MAX), MaxAdRevenueListener {

    /** MAX 原生广告加载器 */
    private var nativeLoader: MaxNativeAdLoader

    /** 当前加载的广告对象 */
    private var loadedNativeAd: MaxAd? = null

    /** 加载中标记 */
    private var isLoading = false

    /**
     * MAX 广告监听器
     */
    private val maxAdListener = object : MaxNativeAdListener {
        // Clearing isLoading lets the next load() start a request, and the stored ad is what
        // show() and renderTo() use; the view passed in is ignored because rendering happens later
        // in renderTo.
        override fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, ad: MaxAd) {
            isLoading = false
            loadedNativeAd = ad
            adLoaded(ad.toFusionAd())
        }

        // loadedNativeAd was already cleared by load(), so after a failure show() returns false
        // until a later load succeeds.
        override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
            isLoading = false
            listener?.onAdLoadFailed(LoadFailedInfo(engineId, adPlatform, adType, adUnitId, MaxFusionError(error)))
        }

        override fun onNativeAdClicked(ad: MaxAd) {
            adClicked(ad.toFusionAd())
        }

        // Nothing is cleared here; show() checks the ad's isExpired flag itself before starting
        // the activity.
        override fun onNativeAdExpired(ad: MaxAd) {
            // 广告过期回调
        }
    }

    init {
        // One loader is built per instance and reused for every load, with both listeners attached
        // once; it receives the application context, not the context that was passed in.
        nativeLoader = MaxNativeAdLoader(adConfig.adUnitId, appContext.applicationContext).apply {
            setNativeAdListener(maxAdListener)
            setRevenueListener(this@GuruMaxFullscreenNativeAd)
        }
    }

    /**
     * 安全销毁内部持有的广告实例
     */
    private fun destroyLoadedAd(): Boolean = catching {
        // The loader that produced the ad destroys it, and clearing the field makes later show()
        // and renderTo() calls see no ad.
        loadedNativeAd?.let { ad ->
            nativeLoader.destroy(ad)
        }
        loadedNativeAd = null
        true
    }

    /**
     * 将 MaxAd 转换为 FusionAd
     */
    private fun MaxAd.toFusionAd(): FusionAd = MaxFusionAd(adConfig.engineId, adType, this)

    /**
     * 销毁广告，释放资源
     */
    override fun destroy() = catching { destroyLoadedAd() }

    /**
     * 加载广告
     */
    override fun load() = catching {
        // While a request is pending, repeated calls return true without issuing another; only the
        // load callbacks reset the flag.
        if (isLoading) return@catching true
        isLoading = true

        // The previous ad is destroyed before the new request, so show() returns false until
        // onNativeAdLoaded fires.
        loadedNativeAd?.let { nativeLoader.destroy(it) }
        loadedNativeAd = null

        nativeLoader.loadAd()
        true
    }

    /** Activity 选中了该组件并显示其视图后回调 */
    internal fun onActivityDisplayed() {
        val ad = loadedNativeAd
        if (ad == null) {
            logError("Activity Displayed but ad is null")
            return
        }
        adDisplayed(ad.toFusionAd())
        // The holder entry is needed only until the activity has shown the ad, so it is dropped
        // here.
        NativeAdHolder.removeFullscreenNativeAd(adUnitId)
    }

    /** Activity 未选中且其视图被隐藏后回调 */
    internal fun onActivityHidden() {
        val ad = loadedNativeAd
        if (ad == null) {
            logError("Activity Hidden but ad is null")
            return
        }
        // The ad is captured before it is destroyed, so the hidden event still carries it even
        // though the field is now null.
        destroyLoadedAd()
        adHidden(ad.toFusionAd())
    }

    /** Activity 渲染广告视图失败时回调 */
    internal fun onActivityRenderFailed() {
        val ad = loadedNativeAd
        if (ad == null) {
            logError("Activity Displayed but ad is null")
            return
        }
        // The ad is not destroyed here and stays in loadedNativeAd.
        adDisplayFailed(ad.toFusionAd(), FullscreenNativeRenderError())
    }

    /**
     * 广告收入回调
     */
    override fun onAdRevenuePaid(ad: MaxAd) {
        listener?.onAdRevenuePaid(ad.toFusionAd())
    }

    /**
     * 将MAX广告渲染到指定的广告视图中
     */
    internal fun renderTo(nativeAdView: MaxNativeAdView): Boolean {
        val loader = nativeLoader
        val ad = loadedNativeAd

        if (ad == null) {
            logError("activity request render but ad or loader is null")
            return false
        }
        return catching({
            val rendered = loader.render(nativeAdView, ad)
            // A rating of at least 3.0 is shown to one decimal in the default locale, for example
            // 4.56 becomes "4.6". A rating of 2.9 or a missing rating hides the view.
            if (rendered) {
                // If the layout has no rating view, a successful render still returns true.
                val ratingStars = nativeAdView.findViewById<TextView>(R.id.fullscreen_native_ad_rating_stars)
                    ?: return@catching true
                val stars: Double? = ad.nativeAd?.starRating
                if (stars != null && stars >= 3.0) {
                    ratingStars.text = "%.1f".format(stars)
                    ratingStars.visibility = View.VISIBLE
                } else {
                    ratingStars.text = ""
                    ratingStars.visibility = View.GONE
                }
            }
            // A false result from render is passed back without changing the rating view.
            rendered
        }) {
            logError("render failed", it)
        }
    }

    /**
     * 显示全屏原生广告
     */
    override fun show(activity: Activity, request: FullscreenNativeShowRequest?) = catching {
        val ad = loadedNativeAd
        if (ad == null) {
            return@catching false
        }
        if (ad.nativeAd?.isExpired == true) {
            logError("request show a fullscreen native ad but it is expired")
            return@catching false
        }
        // The activity finds this instance by adUnitId through the holder, so it must be
        // registered before the activity starts.
        NativeAdHolder.putFullscreenNativeAd(this)
        FullscreenNativeActivity.start(activity, adUnitId)
        true
    }
}
