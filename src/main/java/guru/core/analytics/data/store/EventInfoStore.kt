package guru.core.analytics.data.store

import android.content.Context
import guru.core.analytics.data.db.model.EventEntity
import guru.core.analytics.data.local.PreferencesManager
import guru.core.analytics.data.model.EventItem
import guru.core.analytics.utils.DateTimeUtils
import guru.core.analytics.utils.GsonUtil

/**
 * The ids that events carry, read from the preferences once initialized, and the making of
 * stored events from logged ones.
 */
internal object EventInfoStore {

    @Volatile
    private var preferencesManager: PreferencesManager? = null

    fun initialize(context: Context) {
        preferencesManager = PreferencesManager.getInstance(context)
    }

    /**
     * "uid" or "firebaseId"; null when not initialized or not set.
     */
    fun getId(name: String): String? {
        val preferences = preferencesManager ?: return null
        val id = when (name) {
            "uid" -> preferences.userId
            "firebaseId" -> preferences.firebaseId
            else -> null
        }
        return id?.takeIf { it.isNotEmpty() }
    }

    fun deriveEvent(item: EventItem, priority: Int): EventEntity {
        val at = DateTimeUtils.eventAt()
        val json = GsonUtil.gson.toJson(
            mapOf(
                "event" to item.eventName,
                "category" to item.itemCategory,
                "params" to item.params,
                "at" to at,
                "uid" to getId("uid"),
                "fid" to getId("firebaseId")
            )
        )
        return EventEntity(event = item.eventName, json = json, priority = priority, at = at)
    }
}
