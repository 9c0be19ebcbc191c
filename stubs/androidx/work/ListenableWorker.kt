// Stand-in for androidx.work (WorkManager), which no registry serves: a small working replacement.
package androidx.work

import android.content.Context
import io.reactivex.Single

@Suppress("UNUSED_PARAMETER")
abstract class ListenableWorker(appContext: Context, workerParams: WorkerParameters) {

    /** Called on the main thread; the result may come on any thread. */
    internal abstract fun startWork(): Single<Result>

    sealed class Result {
        class Success internal constructor() : Result()
        class Retry internal constructor() : Result()
        class Failure internal constructor() : Result()

        companion object {
            @JvmStatic fun success(): Result = Success()
            @JvmStatic fun retry(): Result = Retry()
            @JvmStatic fun failure(): Result = Failure()
        }
    }
}
