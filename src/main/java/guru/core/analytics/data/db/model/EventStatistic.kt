package guru.core.analytics.data.db.model

/**
 * Persisted counts of events logged, deleted as expired and uploaded.
 */
data class EventStatistic(val eventCountAll: Int, val eventCountDeleted: Int, val eventCountUploaded: Int)
