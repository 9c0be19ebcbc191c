/*
 * A WorkManager worker that uploads a single "session_active" event straight to the event API. The
 * event carries the audit counters, the stored uid and Firebase id, and the server address.
 * createWork builds the event through EventInfoStore, picks a repository from the saved
 * preferences, and turns the upload into a success or a retry. On success it also hands the event
 * to EventEngine, notifies the EventHandler listeners and sets EventEngine.sessionActivated.
 */
package guru.core.analytics.impl

import android.content.Context
import android.net.Uri
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import guru.core.analytics.data.api.GuruRepository
import guru.core.analytics.data.api.ServiceLocator
import guru.core.analytics.data.local.PreferencesManager
import guru.core.analytics.data.model.EventItem
import guru.core.analytics.data.model.GuruAnalyticsAudit
import guru.core.analytics.data.store.EventInfoStore
import guru.core.analytics.handler.AnalyticsCode
import guru.core.analytics.handler.EventHandler
import guru.core.analytics.log.PersistentTree
import guru.core.analytics.utils.ApiParamUtils
import io.reactivex.Single
import timber.log.Timber

class ActiveWorker(val context: Context, workerParams: WorkerParameters) :
    RxWorker(context.applicationContext, workerParams) {


    companion object {
        const val WORKER_TAG: String = "SessionActive"
        const val WORKER_NAME = "SessionActive"
    }

    override fun createWork(): Single<Result> {
        // The atomic flag is shared with GuruAnalyticsImpl. Only the caller that flips it from
        // false to true plants the tree, so repeated worker runs add no duplicate trees.
        if (GuruAnalyticsImpl.timberPlanted.compareAndSet(false, true)) {
            Timber.plant(PersistentTree(context, true))
        }
        Timber.d("Active OnWork...")

        val uid = EventInfoStore.getId("uid")
        val firebaseId = EventInfoStore.getId("firebaseId")
        // Missing ids are sent as empty strings, so no map value for them is null.
        val params = mapOf(
            "uploaded" to GuruAnalyticsAudit.uploaded,
            "total" to GuruAnalyticsAudit.total,
            "uid" to (uid ?: ""),
            "fid" to (firebaseId ?: ""),
            "method" to "worker",
            "server" to GuruAnalyticsAudit.serverIp,
        )

        val eventItem = EventItem(
            "session_active",
            "success",
            params = params
        )
        EventInfoStore.initialize(context)
        val event = EventInfoStore.deriveEvent(eventItem, GuruAnalyticsImpl.EVENT_PRIORITY)

        val json = ApiParamUtils.generateApiParam(listOf(event))
        val guruRepository = buildGuruRepository()
        // The value returned by the upload is ignored. Any successful emission becomes
        // Result.success().
        return guruRepository.uploadEvents(json).map {
            Result.success()
        }.doOnSuccess { result ->
            Timber.i("active success! $result")

            // 发送事件
            EventEngine.logEvent(event)

            // 通知监听者
            EventHandler.INSTANCE.notifyEventHandler(AnalyticsCode.EVENT_SESSION_ACTIVE)
            // 标记已激活
            EventEngine.sessionActivated = true

        }.onErrorReturn {
            // A failure is turned into Result.retry(), so WorkManager schedules the work again.
            // Listeners get the error message, which may be null.
            Timber.e("active error! $it")
            // 通知监听者
            EventHandler.INSTANCE.notifyEventHandler(AnalyticsCode.ERROR_SESSION_START_ERROR, it.message)
            Result.retry()
        }
    }

    /**
     * A stored base URL with an http or https scheme takes priority. Otherwise the default
     * repository is used, with the stored IP list applied first.
     */
    private fun buildGuruRepository(): GuruRepository {
        val preferencesManager = PreferencesManager.getInstance(context)

        // The DNS mode falls back to 0 when none is saved. It is set on ServiceLocator before
        // either provideGuruRepository call.
        val dnsMode = preferencesManager.dnsMode ?: 0
        ServiceLocator.dnsMode = dnsMode

        val uploadEventBaseUrl = preferencesManager.uploadEventBaseUrl

        if (uploadEventBaseUrl != null) {
            try {
                val uri = Uri.parse(uploadEventBaseUrl)
                val scheme = uri.scheme
                if (scheme != null && scheme.startsWith("http")) {
                    return ServiceLocator.provideGuruRepository(context, uri)
                }
            } catch (e: Throwable) {
                Timber.w("[Worker] Invalid base url: $uploadEventBaseUrl")
            }
        }

        // The stored list is pipe-separated, so "a|b" becomes ["a", "b"]. A null value leaves
        // ServiceLocator.uploadIpAddress as it was.
        val uploadIpAddressList = preferencesManager.uploadIpAddressList?.split("|")
        if (!uploadIpAddressList.isNullOrEmpty()) {
            ServiceLocator.uploadIpAddress = uploadIpAddressList
        }

        Timber.tag("ActiveWorker")
            .i("baseUrl: $uploadEventBaseUrl useCompositeDns: $dnsMode uploadIpAddress:$uploadIpAddressList")
        return ServiceLocator.provideGuruRepository(context)
    }
}
