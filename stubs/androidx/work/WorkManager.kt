// Stand-in for androidx.work (WorkManager), which no registry serves: a small working replacement
// that really schedules, runs and retries workers, in this process, on the main looper.
package androidx.work

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import android.util.Log

/**
 * Runs each request after its initial delay, once its network constraint is met (checked again
 * every CONSTRAINT_CHECK_MILLIS until then). A worker answering retry runs again after its backoff:
 * linear, delay x attempts; exponential, delay x 2^(attempts - 1); at most 5 hours. Unique work is
 * known by name until it succeeds or fails.
 */
class WorkManager private constructor(private val context: Context) {

    private val handler = Handler(Looper.getMainLooper())

    private val uniqueWork = mutableMapOf<String, OneTimeWorkRequest>()

    fun enqueueUniqueWork(uniqueWorkName: String, existingWorkPolicy: ExistingWorkPolicy, work: OneTimeWorkRequest) {
        synchronized(uniqueWork) {
            if (existingWorkPolicy == ExistingWorkPolicy.KEEP && uniqueWork.containsKey(uniqueWorkName)) {
                Log.i(TAG, "enqueueUniqueWork $uniqueWorkName: kept the unfinished work")
                return
            }
            uniqueWork[uniqueWorkName] = work
        }
        Log.i(TAG, "enqueueUniqueWork $uniqueWorkName ${work.workerClass.name} in ${work.initialDelayMillis} ms")
        schedule(uniqueWorkName, work, 0, work.initialDelayMillis)
    }

    private fun schedule(name: String, work: OneTimeWorkRequest, runAttemptCount: Int, delayMillis: Long) {
        handler.postDelayed({ run(name, work, runAttemptCount) }, delayMillis)
    }

    private fun run(name: String, work: OneTimeWorkRequest, runAttemptCount: Int) {
        if (work.constraints.requiredNetworkType == NetworkType.CONNECTED && !isConnected()) {
            schedule(name, work, runAttemptCount, CONSTRAINT_CHECK_MILLIS)
            return
        }
        Log.i(TAG, "run $name attempt $runAttemptCount")
        try {
            val worker = work.workerClass
                .getConstructor(Context::class.java, WorkerParameters::class.java)
                .newInstance(context, WorkerParameters())
            worker.startWork().subscribe(
                { result -> handler.post { finished(name, work, runAttemptCount, result) } },
                { error -> handler.post { finished(name, work, runAttemptCount, ListenableWorker.Result.failure(), error) } }
            )
        } catch (t: Throwable) {
            finished(name, work, runAttemptCount, ListenableWorker.Result.failure(), t)
        }
    }

    private fun finished(
        name: String, work: OneTimeWorkRequest, runAttemptCount: Int, result: ListenableWorker.Result, error: Throwable? = null
    ) {
        Log.i(TAG, "finished $name: ${result.javaClass.simpleName}", error)
        if (result is ListenableWorker.Result.Retry) {
            val attempts = runAttemptCount + 1
            val delay = when (work.backoffPolicy) {
                BackoffPolicy.LINEAR -> work.backoffDelayMillis * attempts
                BackoffPolicy.EXPONENTIAL -> work.backoffDelayMillis shl (attempts - 1).coerceAtMost(20)
            }
            schedule(name, work, attempts, delay.coerceAtMost(MAX_BACKOFF_MILLIS))
        } else {
            synchronized(uniqueWork) { uniqueWork.remove(name) }
        }
    }

    private fun isConnected(): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    companion object {
        private const val TAG = "WorkManager"
        internal const val DEFAULT_BACKOFF_DELAY_MILLIS = 30_000L
        internal const val MIN_BACKOFF_MILLIS = 10_000L
        internal const val MAX_BACKOFF_MILLIS = 5 * 60 * 60 * 1000L
        private const val CONSTRAINT_CHECK_MILLIS = 1_000L

        @Volatile
        private var instance: WorkManager? = null

        /** One per application: a new application (as each Robolectric test has) gets its own. */
        @JvmStatic
        fun getInstance(context: Context): WorkManager = synchronized(this) {
            val application = context.applicationContext
            instance?.takeIf { it.context === application } ?: WorkManager(application).also { instance = it }
        }
    }
}
