package example

import android.app.Activity
import android.os.Bundle
import com.ralvitix.unity.utility.VibrationHandler

/**
 * The example host: stands for the game's activity and calls each part's entry as the game does,
 * printing what came back. Run it with the README's start command.
 */
class GameActivity : Activity() {

    private val vibration = VibrationHandler.getInstance()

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
}
