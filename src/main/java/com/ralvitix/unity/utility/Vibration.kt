package com.ralvitix.unity.utility

import android.os.VibrationEffect
import android.os.Vibrator

/**
 * Plays what VibrationHandler asks for on the device's vibrator: a predefined effect by its
 * VibrationEffect.EFFECT_* id, or a waveform with optional amplitudes.
 */
class Vibration(val vibrator: Vibrator) {

    fun vibrate(effectId: Int) {
        vibrator.vibrate(VibrationEffect.createPredefined(effectId))
    }

    fun vibrate(pattern: LongArray, repeat: Int) {
        vibrator.vibrate(VibrationEffect.createWaveform(pattern, repeat))
    }

    fun vibrate(pattern: LongArray, repeat: Int, intensities: IntArray) {
        vibrator.vibrate(VibrationEffect.createWaveform(pattern, intensities, repeat))
    }
}
