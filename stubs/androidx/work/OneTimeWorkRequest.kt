// Stand-in for androidx.work (WorkManager), which no registry serves: a small working replacement.
package androidx.work

import java.util.concurrent.TimeUnit

class OneTimeWorkRequest private constructor(builder: Builder) {
    internal val workerClass: Class<out ListenableWorker> = builder.workerClass
    internal val constraints: Constraints = builder.constraints
    internal val initialDelayMillis: Long = builder.initialDelayMillis
    internal val backoffPolicy: BackoffPolicy = builder.backoffPolicy
    internal val backoffDelayMillis: Long = builder.backoffDelayMillis

    class Builder(internal val workerClass: Class<out ListenableWorker>) {
        internal var constraints = Constraints.Builder().build()
        internal var initialDelayMillis = 0L
        internal var backoffPolicy = BackoffPolicy.EXPONENTIAL
        internal var backoffDelayMillis = WorkManager.DEFAULT_BACKOFF_DELAY_MILLIS

        /** Nothing here reads a tag, so it is not kept. */
        @Suppress("UNUSED_PARAMETER")
        fun addTag(tag: String): Builder = this

        fun setConstraints(constraints: Constraints): Builder = apply { this.constraints = constraints }

        fun setInitialDelay(duration: Long, timeUnit: TimeUnit): Builder =
            apply { initialDelayMillis = timeUnit.toMillis(duration) }

        /** The delay is kept between 10 seconds and 5 hours, as in androidx.work. */
        fun setBackoffCriteria(backoffPolicy: BackoffPolicy, backoffDelay: Long, timeUnit: TimeUnit): Builder = apply {
            this.backoffPolicy = backoffPolicy
            backoffDelayMillis = timeUnit.toMillis(backoffDelay)
                .coerceIn(WorkManager.MIN_BACKOFF_MILLIS, WorkManager.MAX_BACKOFF_MILLIS)
        }

        fun build(): OneTimeWorkRequest = OneTimeWorkRequest(this)
    }
}
