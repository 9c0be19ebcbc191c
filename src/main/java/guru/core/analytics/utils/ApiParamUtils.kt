package guru.core.analytics.utils

import guru.core.analytics.data.db.model.EventEntity

internal object ApiParamUtils {
    /**
     * The upload body: {"events":[...]} holding each event's stored JSON.
     */
    fun generateApiParam(events: List<EventEntity>): String {
        return events.joinToString(",", "{\"events\":[", "]}") { it.json }
    }
}
