/*
 * Wires the analytics SDK together and forwards its public calls. initialize plants the file log
 * tree once per process and opens the database and event info store. It then builds the upload
 * repository from stored settings, starts the event engine, forces an upload on each network
 * change and enqueues a one-time worker that waits for a connection. logEvent turns an event into
 * a stored row and bumps the persisted and audit counters. The statistic and upload-switch calls
 * need the engine and throw before initialize has run.
 */
package guru.core.analytics.impl

import android.content.Context
import android.net.Uri
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import guru.core.analytics.GuruAnalytics
import guru.core.analytics.data.api.GuruRepository
import guru.core.analytics.data.api.ServiceLocator
import guru.core.analytics.data.db.GuruAnalyticsDatabase
import guru.core.analytics.data.db.model.EventStatistic
import guru.core.analytics.data.local.PreferencesManager
import guru.core.analytics.data.model.EventItem
import guru.core.analytics.data.model.GuruAnalyticsAudit
import guru.core.analytics.data.store.EventInfoStore
import guru.core.analytics.handler.AnalyticsCode
import guru.core.analytics.handler.EventHandler
import guru.core.analytics.log.PersistentTree
import java.util.concurrent.atomic.AtomicBoolean
import timber.log.Timber

internal class GuruAnalyticsImpl : GuruAnalytics() {

    private var debug = false

    private var engine: EventEngine? = null

    private lateinit var preferencesManager: PreferencesManager

    override fun initialize(
        context: Context,
        debug: Boolean,
        batchLimit: Int,
        uploadPeriodInSeconds: Long,
        eventExpiredInDays: Int,
        sessionInitialDelaySeconds: Long?
    ) {
        // Once the engine is set, later calls return here, so their settings have no effect.
        if (engine != null) return
        // Every part below receives the application context, not the context passed in.
        val application = context.applicationContext
        this.debug = debug
        if (timberPlanted.compareAndSet(false, true)) {
            Timber.plant(PersistentTree(application, debug))
        }
        AnchorAt.recordAt(AnchorAt.SDK_INIT)
        GuruAnalyticsDatabase.initialize(application)
        EventInfoStore.initialize(application)
        // Set before the engine is built, because buildGuruRepository reads it.
        preferencesManager = PreferencesManager.getInstance(application)
        val eventEngine = EventEngine(
            application, batchLimit, uploadPeriodInSeconds, eventExpiredInDays, buildGuruRepository(application)
        )
        engine = eventEngine
        // The engine is stored before it starts, so forceUpload and the statistic calls can reach
        // it from then on.
        eventEngine.start(sessionInitialDelaySeconds)
        // A network change uploads at once.
        val connectionStateMonitor = ConnectionStateMonitor(application)
        connectionStateMonitor.bind()
        connectionStateMonitor.getNetworkChanged().subscribe { forceUpload("network") }
        val request = OneTimeWorkRequest.Builder(AnalyticsWorker::class.java)
            .addTag(AnalyticsWorker.WORKER_TAG)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .build()
        // KEEP leaves a pending worker of this name in place instead of queueing another.
        WorkManager.getInstance(application)
            .enqueueUniqueWork(AnalyticsWorker.WORKER_NAME, ExistingWorkPolicy.KEEP, request)
        AnchorAt.recordAt(AnchorAt.SDK_INIT_COMPLETED)
        EventHandler.INSTANCE.notifyEventHandler(AnalyticsCode.STATE_INITIALIZED)
    }

    /**
     * As the workers build it: the stored base URL when it is http(s), else the stored IP list.
     */
    private fun buildGuruRepository(context: Context): GuruRepository {
        // A null stored mode becomes 0.
        ServiceLocator.dnsMode = preferencesManager.dnsMode ?: 0
        val baseUrl = preferencesManager.uploadEventBaseUrl
        if (baseUrl != null && Uri.parse(baseUrl).scheme?.startsWith("http") == true) {
            return ServiceLocator.provideGuruRepository(context, Uri.parse(baseUrl))
        }
        // The stored list is separated by "|", so "a|b" becomes [a, b].
        val ips = preferencesManager.uploadIpAddressList?.split("|")
        if (!ips.isNullOrEmpty()) {
            ServiceLocator.uploadIpAddress = ips
        }
        return ServiceLocator.provideGuruRepository(context)
    }

    override fun isDebug(): Boolean = debug

    override fun logEvent(eventName: String, params: Map<String, Any>?) {
        val event = EventInfoStore.deriveEvent(EventItem(eventName, params = params), EVENT_PRIORITY)
        GuruAnalyticsDatabase.getInstance().eventDao().insertEvent(event)
        // The persisted total survives restarts. The audit copies it and also counts this
        // process's session separately.
        val count = (preferencesManager.eventCountAll ?: 0) + 1
        preferencesManager.eventCountAll = count
        GuruAnalyticsAudit.total = count
        GuruAnalyticsAudit.sessionTotal++
    }

    override fun forceUpload(scene: String): Boolean = EventSink.forceUpload(scene)

    override fun getEventsStatics(): EventStatistic = startedEngine().getEventsStatics()

    override fun setEnableUpload(enableUpload: Boolean) = startedEngine().setEnableUpload(enableUpload)

    /**
     * Throws IllegalStateException until initialize has created the engine.
     */
    private fun startedEngine(): EventEngine = engine ?: throw IllegalStateException("GuruAnalytics is not initialized")

    companion object {
        /** Planted once per process, by the start or by whichever worker runs first. */
        val timberPlanted = AtomicBoolean(false)

        internal const val EVENT_PRIORITY = 5
    }
}
