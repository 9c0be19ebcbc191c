/*
 * Turns string commands with JSON payloads into haptic output and reports which kinds of vibration
 * the device can play. One shared instance comes from getInstance and must have initialize called
 * before anything else, because vibrate and the capability checks read lateinit fields that only
 * initialize sets. vibrate decodes the JSON into VibrateData and uses its style string to pick
 * either one predefined effect, a short timed series of effects run through startRepeatTimer on
 * the main looper, or a raw pattern. The capability methods query the system vibrator, the
 * activity manager and build properties.
 */
package com.ralvitix.unity.utility

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import com.google.gson.Gson
import java.lang.ref.WeakReference
import java.util.Locale

class VibrationHandler private constructor() {

    /**
     * Holds the application context weakly; it is only read during initialize to fetch the
     * vibrator service.
     */
    private var context: WeakReference<Context>? = null
    private lateinit var _vibration: Vibration
    private lateinit var _activityManager: ActivityManager

    // Initialize the class with the activity
    fun initialize(activity: Activity) {
        // Stores the application context rather than the activity itself.
        context = WeakReference(activity.applicationContext)
        _vibration = Vibration(context?.get()?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
        _activityManager = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    }

    // Vibrate based on command and JSON data
    fun vibrate(command: String, jsonData: String) {
        // Any command other than "Vibrate" or "Cancel" is ignored. Style matching is
        // case-sensitive, and an unknown style plays nothing.
        if (command == "Vibrate") {
            Log.d(TAG, "jsonData : $jsonData")
            val vibrateData: VibrateData = Gson().fromJson(jsonData, VibrateData::class.java)
            val pattern = vibrateData.pattern
            val intensities = vibrateData.intensities
            val style = vibrateData.style // string
            Log.d(TAG, "Decoded VibrateData: \npattern: $pattern\nintensities: $intensities\nstyle: $style")


            when (style) {

                "Light" -> {
                    _vibration.vibrate(VibrationEffect.EFFECT_TICK)
                }

                "Medium" -> {
                    _vibration.vibrate(VibrationEffect.EFFECT_CLICK)

                }

                "Heavy" -> {
                    _vibration.vibrate(VibrationEffect.EFFECT_HEAVY_CLICK)

                }
                "Success" ->{
                    // Plays two clicks 80 ms apart. The first click runs on a later pass of the
                    // main looper, not inside this call: post runs it with count 1, 1 < 2
                    // reschedules it 80 ms later, and the run with count 2 stops.
                    startRepeatTimer(
                        intervalMillis = 80,
                        repeatCount = 2,
                        onRepeat = { _vibration.vibrate(VibrationEffect.EFFECT_CLICK) }
                    )

                }
                "Error" ->{
                    startRepeatTimer(
                        intervalMillis = 50,
                        repeatCount = 2,
                        onRepeat = { _vibration.vibrate(VibrationEffect.EFFECT_DOUBLE_CLICK) }
                    )
                }
                "Warning" ->{
                    startRepeatTimer(
                        intervalMillis = 100,
                        repeatCount = 2,
                        onRepeat = { _vibration.vibrate(VibrationEffect.EFFECT_TICK) }
                    )
                }
                "Selection" ->{
                    _vibration.vibrate(VibrationEffect.EFFECT_TICK)
                }
                "Double" ->{
                    startRepeatTimer(
                        intervalMillis = 150,
                        repeatCount = 2,
                        onRepeat = { _vibration.vibrate(VibrationEffect.EFFECT_HEAVY_CLICK) }
                    )

                }
                "Custom" -> {
                    // Intensities are used only together with a non-empty pattern; with an empty
                    // pattern nothing plays, even if intensities are given.
                    if (pattern.isNotEmpty() && intensities.isNotEmpty()) {
                        Log.d(TAG, "Vibrating with pattern and intensities")
                        _vibration.vibrate(pattern, -1, intensities)
                    } else if (pattern.isNotEmpty()) {
                        Log.d(TAG, "Vibrating with pattern")
                        _vibration.vibrate(pattern, -1)
                    }
                }
            }
        } else if (command == "Cancel") {
            // Calls cancel on the system vibrator directly, not through the Vibration wrapper.
            _vibration.vibrator.cancel()
        }
    }

    /**
     * The closure keeps count across runs. Each run increments it, calls onRepeat, then either
     * reposts itself after intervalMillis or calls onFinish once count reaches repeatCount.
     * Because the check comes after onRepeat, a repeatCount of zero or less still fires once. The
     * returned pair would let a caller remove the pending runnable, but every caller here ignores
     * it.
     */
    private fun startRepeatTimer(
        intervalMillis: Long,
        repeatCount: Int,
        onRepeat: () -> Unit = {},
        onFinish: () -> Unit = {}
    ): Pair<Handler, Runnable> {
        val handler = Handler(Looper.getMainLooper())
        var count = 0

        val runnable = object : Runnable {
            override fun run() {
                count++
                onRepeat()

                if (count < repeatCount) {
                    handler.postDelayed(this, intervalMillis)
                } else {
                    onFinish()
                }
            }
        }

        handler.post(runnable)
        return handler to runnable
    }

    // Return vibration availability
    fun hasVibrator(): Boolean {
        Log.d(TAG, "hasVibrator : ${_vibration.vibrator.hasVibrator()}")
        return _vibration.vibrator.hasVibrator()
    }

    // Has amplitude control
    fun hasAmplitudeControl(): Boolean {
        var hasAmplitude = false
        // Amplitude control is queried only on API 26 and above; older devices report false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d(TAG, "hasAmplitudeControl : ${_vibration.vibrator.hasAmplitudeControl()}")
            hasAmplitude = _vibration.vibrator.hasAmplitudeControl()
        }
        return hasAmplitude
    }

    // Has tap vibration (predefined effects on Vibrator)
    fun hasVibrationEffect(): Boolean {
        var hasTapVibration = false
        // areEffectsSupported needs API 31, so older versions always report false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            val isQcom = Build.HARDWARE.lowercase(Locale.ROOT).contains("qcom")
            Log.d(TAG, "isQcom : $isQcom    [${Build.HARDWARE.lowercase(Locale.ROOT)}]")

            val isVivo = Build.MANUFACTURER.lowercase(Locale.ROOT).contains("vivo")
            Log.d(TAG,"isVivo : $isVivo    [${Build.MANUFACTURER.lowercase(Locale.ROOT)}]")

            val isLowRamDevice = _activityManager.isLowRamDevice
            Log.d(TAG,"isLowRamDevice : $isLowRamDevice    [${_activityManager.isLowRamDevice}]")

            // Check if Vibrator supports TICK, CLICK and HEAVY_CLICK effects
            val effectSupport = _vibration.vibrator.areEffectsSupported(
                VibrationEffect.EFFECT_TICK,
                VibrationEffect.EFFECT_CLICK,
                VibrationEffect.EFFECT_HEAVY_CLICK
            )
            // The effect check passes only if all three effects report a definite yes; a result of
            // unknown counts as unsupported.
            val isSupportEffect = effectSupport.all { it == Vibrator.VIBRATION_EFFECT_SUPPORT_YES }
            Log.d(
                TAG,
                "isSupportEffect : $isSupportEffect    [${effectSupport.joinToString()}]"
            )

            // All four conditions must hold. For example, a device that supports all three effects
            // and has "qcom" in its hardware string still returns false if its manufacturer
            // contains "vivo".
            if (isSupportEffect && !isLowRamDevice && isQcom && !isVivo ) {
                hasTapVibration = true
            }
        }

        return hasTapVibration
    }

    // Has custom vibrations support
    fun hasCustomVibrationsSupport(): Boolean {
        // Returns true whatever the device's hardware can do.
        return true
    }



    companion object {
        const val TAG = "Vibration"

        @Volatile
        private var instance: VibrationHandler? = null

        @JvmStatic
        fun getInstance(): VibrationHandler {
            // Double-checked locking: the volatile field makes a finished instance visible to
            // other threads, and the second null check inside the lock stops two threads from each
            // creating one. The returned instance is not initialized yet.
            return instance ?: synchronized(this) {
                instance ?: VibrationHandler().also {
                    instance = it
                }
            }
        }
    }
}
