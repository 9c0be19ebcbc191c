package example

import android.app.Activity
import android.os.Bundle
import com.ralvitix.unity.utility.VibrationHandler
import guru.ads.fusion.FusionAdsSdk
import guru.ads.fusion.core.AdsProfile
import guru.ads.fusion.core.FusionAd
import guru.ads.fusion.core.FusionAdListener
import guru.ads.fusion.core.LoadFailedInfo
import guru.ads.fusion.engine.AdEngineConfig
import guru.ads.fusion.utils.AnalyticsEventHandler
import guru.ads.fusion.utils.GsonUtil
import guru.core.analytics.GuruAnalytics
import guru.core.analytics.data.db.model.EventStatistic
import guru.core.analytics.data.local.PreferencesManager

/**
 * The example host: stands for the game's activity and calls each part's entry as the game does,
 * printing what came back. Run it with the README's start command.
 */
class GameActivity : Activity() {

    private val vibration = VibrationHandler.getInstance()
    private val analytics = GuruAnalytics.INSTANCE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vibration.initialize(this)
        println(
            "vibration: hasVibrator=${vibration.hasVibrator()}" +
                " hasAmplitudeControl=${vibration.hasAmplitudeControl()}" +
                " hasVibrationEffect=${vibration.hasVibrationEffect()}" +
                " hasCustomVibrationsSupport=${vibration.hasCustomVibrationsSupport()}"
        )
    }

    /** The game's vibration call: the command and the JSON it sends. */
    fun vibrate(json: String) {
        println("vibrate $json")
        vibration.vibrate("Vibrate", json)
    }

    /** The game's analytics start: the upload server's base URL, then the start. */
    fun startAnalytics(uploadBaseUrl: String) {
        PreferencesManager.getInstance(this).uploadEventBaseUrl = uploadBaseUrl
        analytics.initialize(this)
    }

    fun logEvent(name: String, params: Map<String, Any>? = null) {
        println("logEvent $name $params")
        analytics.logEvent(name, params)
    }

    /** True once the engine's uploads have started. */
    fun forceUpload(): Boolean = analytics.forceUpload("game")

    fun analyticsCounts(): EventStatistic = analytics.getEventsStatics()

    /**
     * The game's ads start: initializes the ads SDK with the Mock platform, then creates a default
     * interstitial engine and loads one ad. What comes back arrives on the main looper.
     */
    fun startAds() {
        val ads = FusionAdsSdk.getInstance(this)
        val profile = GsonUtil.gson.fromJson("""{"ad_platforms":["MOCK"],"max_sdk_key":"k"}""", AdsProfile::class.java)
        ads.initialize(profile, object : AnalyticsEventHandler {
            override fun onEvent(name: String, params: Map<String, Any>) = println("ads: event $name $params")
        }) {
            println("ads: initialized=${ads.isInitialized()}")
            val engine = ads.createInterstitialAdEngine(
                AdEngineConfig(strategy = 0, config = mapOf("ad_platform" to "MOCK", "ad_unit_id" to "mock-interstitial"))
            )
            println("ads: interstitial engine ${engine?.id}")
            engine?.listener = object : FusionAdListener {
                override fun onAdLoaded(ad: FusionAd) = println("ads: loaded $ad")
                override fun onAdLoadFailed(loadFailedInfo: LoadFailedInfo) = println("ads: load failed $loadFailedInfo")
            }
            engine?.requestLoad()
        }
    }
}
