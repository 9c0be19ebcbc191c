// Stand-in for androidx.work (WorkManager), which no registry serves: a small working replacement.
package androidx.work

import java.util.UUID

class WorkerParameters internal constructor(val id: UUID, val tags: Set<String>, val runAttemptCount: Int)
