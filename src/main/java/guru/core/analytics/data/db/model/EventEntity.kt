package guru.core.analytics.data.db.model

/**
 * A stored event: its name, its JSON as uploaded, priority, time stamp and upload state.
 */
data class EventEntity(
    val id: Long = 0,
    val event: String,
    val json: String,
    val priority: Int,
    val at: Long,
    val state: Int = STATE_DEFAULT
) {
    companion object {
        const val STATE_DEFAULT = 0
        const val STATE_UPLOADING = 1
    }
}
