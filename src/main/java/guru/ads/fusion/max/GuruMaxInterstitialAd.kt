/*
 * Wraps a MAX interstitial so that each load destroys the previous instance and builds a new one
 * with listeners and extra parameters. On the first load, and only if an Amazon slot id is
 * configured, an Amazon bid request runs first, and the MAX load starts from its success or
 * failure callback with the result attached. MAX callbacks are forwarded as MaxFusionAd objects of
 * type interstitial. show() displays the ad only when the current instance reports isReady.
 */
package guru.ads.fusion.max

import android.app.Activity
import android.content.Context

import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdNetwork
import com.amazon.device.ads.DTBAdNetworkInfo
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd

import guru.ads.fusion.core.AdConfig
import guru.ads.fusion.core.LoadFailedInfo
import guru.ads.fusion.core.interstitial.GuruInterstitialAd
import guru.ads.fusion.core.interstitial.InterstitialShowRequest
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdType
import guru.ads.fusion.utils.AdsHelper
import guru.ads.fusion.utils.catching

/**
 * 插屏广告加载
 */
internal class GuruMaxInterstitialAd(
    private val applicationContext: Context,
    private val adConfig: AdConfig
) : GuruInterstitialAd(adConfig.engineId, adConfig.adUnitId, AdPlatform.MAX),
    MaxAdListener,
    MaxAdRevenueListener {

    // 为 true 时加载前先通过 Amazon 请求出价
    private var isFirstLoad = true

    /** MAX 插屏广告实例 */
    private var interstitialAd: MaxInterstitialAd? = null

    /**
     * 内部加载方法
     *
     * 1. 销毁旧的广告实例
     * 2. 创建新的广告实例
     * 3. 设置广告配置参数
     * 4. 设置监听器并开始加载
     *
     * @return 总是返回true
     */
    private fun internalLoad(): Boolean {
        // 销毁旧的广告实例
        destroy()

        // 创建新的广告实例
        val newAd = MaxInterstitialAd(adConfig.adUnitId, applicationContext).also {
            // The field is set before loading so that the Amazon callbacks, which read the field,
            // load whichever instance is current when they fire.
            interstitialAd = it
            it.setListener(this)
            it.setRevenueListener(this)
        }

        // The UID2 token is attached only when AdsHelper holds one.
        AdsHelper.uid2Token?.let { newAd.setExtraParameter("uid2_token", it) }
        // The flag is sent as the string "true" or "false".
        newAd.setExtraParameter("disable_auto_retries", if (adConfig.requireDisableAutoRetries) "true" else "false")

        val amazonSlotId = adConfig.adAmazonSlotId
        // isFirstLoad is cleared before the request is sent, so every later load skips Amazon even
        // if this bid fails; a null or blank slot id skips it from the start.
        if (!amazonSlotId.isNullOrBlank() && isFirstLoad) {
            isFirstLoad = false
            val networkInfo = DTBAdNetworkInfo(DTBAdNetwork.MAX)
            val request = DTBAdRequest(applicationContext, networkInfo)
            // A single 320×480 interstitial size is requested for the configured slot.
            request.setSizes(DTBAdSize(320, 480, adConfig.adAmazonSlotId))
            request.loadAd(object : DTBAdCallback {
                override fun onFailure(adError: AdError) {
                    logDebug("Amazon:Oops interstitial ad load has failed: ${adError.message}")
                    // On a bid failure the error is attached as a local parameter and the MAX load
                    // still proceeds, so this path loads only after Amazon responds.
                    interstitialAd?.setLocalExtraParameter("amazon_ad_error", adError)
                    interstitialAd?.loadAd()
                }

                //当加载成功时，该API将返回一个ad。
                override fun onSuccess(dtbAdResponse: DTBAdResponse) {
                    logWarn("Amazon InterstitialAd load success")
                    // The winning bid response is handed to MAX before loading.
                    interstitialAd?.setLocalExtraParameter("amazon_ad_response", dtbAdResponse)
                    interstitialAd?.loadAd()
                }
            })
        } else {
            logDebug("load interstitial ad ${adConfig.adUnitId}")
            // Later loads, and loads without an Amazon slot, request MAX directly.
            newAd.loadAd()
        }
        // true means a load was requested, not that an ad has loaded.
        return true
    }

    /**
     * 内部展示方法
     *
     * 检查广告是否可用，并执行展示操作
     *
     * @param activity 用于展示广告的Activity
     * @param request 展示请求参数
     * @return 展示成功返回true，失败返回false
     */
    private fun internalShow(activity: Activity, request: InterstitialShowRequest?): Boolean {
        // Stays false when no instance exists or it is not ready yet; a null request passes a null
        // placement.
        var result = false
        // 检查广告是否可用
        interstitialAd?.let {
            if (it.isReady) {
                // 展示广告
                it.showAd(request?.placement, activity)
                result = true
            }
        }

        logDebug("show result: $result")
        return result
    }

    /**
     * 安全销毁广告实例
     */
    override fun destroy(): Boolean = catching({
        interstitialAd?.let {
            // Listeners are detached before destroy so the old instance cannot report callbacks to
            // this object.
            it.setListener(null)
            it.setRevenueListener(null)
            it.destroy()
        }
        // Cleared in every case, so internalShow returns false until internalLoad creates a new
        // instance.
        interstitialAd = null
        return@catching true
    }) {
        logError("destroy MAX interstitial ad failed", it)
    }

    /**
     * 加载广告
     *
     * @return 加载操作是否成功启动
     */
    override fun load(): Boolean {
        logDebug("request Load")
        return catching({
            // Any exception from destroying, creating or requesting is logged by the error handler
            // passed to catching.
            internalLoad()
        }, {
            logError("load MAX interstitial ad error", it)
        })
    }

    /**
     * 广告点击回调
     */
    override fun onAdClicked(ad: MaxAd) {
        // Each callback wraps the MAX ad in a new MaxFusionAd with this engine id and the
        // interstitial type before passing it to the base class.
        adClicked(MaxFusionAd(engineId, AdType.interstitial, ad))
    }

    /**
     * 广告展示失败回调
     */
    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        logError("onAdDisplayFailed, code=${error.code}, message=${error.message}")
        adDisplayFailed(MaxFusionAd(engineId, AdType.interstitial, ad), MaxFusionError(error))
    }

    /**
     * 广告展示回调
     */
    override fun onAdDisplayed(ad: MaxAd) {
        adDisplayed(MaxFusionAd(engineId, AdType.interstitial, ad))
    }

    /**
     * 广告关闭回调
     */
    override fun onAdHidden(ad: MaxAd) {
        adHidden(MaxFusionAd(engineId, AdType.interstitial, ad))
    }

    /**
     * 广告加载失败回调
     */
    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        logError("onAdLoadFailed, code=${error.code}, message=${error.message}")
        // The adUnitId reported is the one MAX supplies, not a value read from adConfig.
        adLoadFailed(LoadFailedInfo(engineId, AdPlatform.MAX, AdType.interstitial, adUnitId, MaxFusionError(error)))
    }

    /**
     * 广告加载成功回调
     */
    override fun onAdLoaded(ad: MaxAd) {
        logDebug("onAdLoaded")
        adLoaded(MaxFusionAd(engineId, AdType.interstitial, ad))
    }

    /**
     * 广告收入回调
     */
    override fun onAdRevenuePaid(ad: MaxAd) {
        adRevenuePaid(MaxFusionAd(engineId, AdType.interstitial, ad))
    }

    /**
     * 显示广告
     */
    override fun show(activity: Activity, request: InterstitialShowRequest?): Boolean {
        return catching({
            // internalShow returns false when the ad is not ready; exceptions are logged by the
            // error handler passed to catching.
            internalShow(activity, request)
        }, {
            logError("show MAX interstitial ad failed", it)
        })
    }
}
