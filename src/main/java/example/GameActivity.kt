package example

import android.app.Activity
import android.os.Bundle
import com.ralvitix.unity.utility.VibrationHandler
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
}
