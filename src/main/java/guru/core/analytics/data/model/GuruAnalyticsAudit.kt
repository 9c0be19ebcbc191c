package guru.core.analytics.data.model

/**
 * Process-wide counters and flags of the SDK's state, for reports and the upload rule.
 */
object GuruAnalyticsAudit {
    @Volatile var engineInitialized = false
    @Volatile var networkAvailable = false
    @Volatile var uploadReady = false
    @Volatile var serverIp = ""
    @Volatile var total = 0
    @Volatile var uploaded = 0
    @Volatile var deleted = 0
    @Volatile var sessionTotal = 0
    @Volatile var sessionUploaded = 0
    @Volatile var sessionDeleted = 0
}
