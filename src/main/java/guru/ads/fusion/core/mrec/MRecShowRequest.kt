package guru.ads.fusion.core.mrec

/**
 * Offsets are pixels from the top-left corner; compared by value.
 */
data class MRecShowRequest(
    val placement: String? = null,
    val horizontalOffset: Float = 0f,
    val verticalOffset: Float = 0f
)
