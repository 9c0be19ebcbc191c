// Stand-in for androidx.work (WorkManager), which no registry serves: a small working replacement.
package androidx.work

import android.content.Context
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/** A worker whose work is a Single, subscribed on a background thread. */
abstract class RxWorker(appContext: Context, workerParams: WorkerParameters) : ListenableWorker(appContext, workerParams) {

    abstract fun createWork(): Single<Result>

    override fun startWork(): Single<Result> = createWork().subscribeOn(Schedulers.io())
}
