package com.ralvitix.unity.utility

/**
 * The game's vibration request, read by Gson from its JSON: timings in ms, amplitudes 0..255 for
 * each timing, and the style name.
 */
class VibrateData(
    val pattern: LongArray = LongArray(0),
    val intensities: IntArray = IntArray(0),
    val style: String = ""
)
