package guru.core.analytics.data.model

/**
 * An event as logged: its name, an optional category and its parameters.
 */
data class EventItem(
    val eventName: String,
    val itemCategory: String? = null,
    val params: Map<String, Any>? = null
)
