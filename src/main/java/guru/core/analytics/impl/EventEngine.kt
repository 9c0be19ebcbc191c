/*
 * Uploads analytics events stored in a local database to a remote repository, and sends one
 * session activation event when it starts. start() runs its setup once: it purges expired rows,
 * sends session_active (or queues a WorkManager job), and after an optional delay begins polling.
 * Polling combines a fixed timer with force signals from EventSink. While uploads are enabled and
 * the network is up, uploadEvents loads and marks rows on a single-thread database scheduler,
 * splits them into batches of batchLimit, posts each batch, and deletes only the rows the server
 * accepted. Rows from failed batches are reset in the database so a later poll can retry them, and
 * upload and delete counters are kept both in preferences and in GuruAnalyticsAudit.
 */
package guru.core.analytics.impl

import android.content.Context
import android.os.SystemClock
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import guru.core.analytics.GuruAnalytics
import guru.core.analytics.data.api.GuruRepository
import guru.core.analytics.data.db.GuruAnalyticsDatabase
import guru.core.analytics.data.db.model.EventEntity
import guru.core.analytics.data.db.model.EventStatistic
import guru.core.analytics.data.local.PreferencesManager
import guru.core.analytics.data.model.EventItem
import guru.core.analytics.data.model.GuruAnalyticsAudit
import guru.core.analytics.data.store.EventInfoStore
import guru.core.analytics.handler.AnalyticsCode
import guru.core.analytics.handler.EventHandler
import guru.core.analytics.utils.ApiParamUtils
import guru.core.analytics.utils.Connectivity
import guru.core.analytics.utils.DateTimeUtils
import io.reactivex.Flowable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.ceil
import kotlin.math.min
import timber.log.Timber

/**
 * batchLimit is the number of events per request and must be positive for splitEntities to work.
 * uploadPeriodInSeconds is the polling interval, and eventExpiredInDays is the age after which
 * validateEvents deletes stored events.
 */
internal class EventEngine(
    private val context: Context,
    private val batchLimit: Int = DEFAULT_BATCH_LIMIT,
    private val uploadPeriodInSeconds: Long = DEFAULT_UPLOAD_PERIOD_IN_SECONDS,
    private val eventExpiredInDays: Int = DEFAULT_EVENT_EXPIRED_IN_DAYS,
    private val guruRepository: GuruRepository
) {

    private val preferencesManager: PreferencesManager by lazy {
        PreferencesManager.getInstance(context)
    }

    private val connectivity: Connectivity by lazy {
        Connectivity.of(context)
    }

    /**
     * initialize() is called from start(), so lifecycle tracking begins only when the engine
     * starts.
     */
    private val lifecycleMonitor: AppLifecycleMonitor = AppLifecycleMonitor(context)

    /**
     * Holds the SystemClock.elapsedRealtime() value of the last batch the server accepted.
     */
    private var latestValidActionTs = 0L

    private var compositeDisposable = CompositeDisposable()

    /**
     * start() flips this with compareAndSet, so its setup runs at most once per instance even if
     * several threads call it.
     */
    internal val started = AtomicBoolean(false)

    /**
     * Read on every polling tick, so a change made through setEnableUpload applies from the next
     * tick on.
     */
    private var enableUpload = true

    /**
     * Sends a session_active event straight to the repository instead of through the database
     * queue, with the current audit counters and ids attached. On success it logs the event,
     * notifies handlers and sets sessionActivated. On failure it notifies handlers and, unless an
     * earlier activation succeeded, queues ActiveWorker. Because of onErrorReturn, the
     * subscription never receives an error.
     */
    private fun logSessionActive() {
        val extraInfo = mapOf(
            "uploaded" to GuruAnalyticsAudit.uploaded,
            "total" to GuruAnalyticsAudit.total,
            "uid" to (EventInfoStore.getId("uid") ?: ""),
            "fid" to (EventInfoStore.getId("firebaseId") ?: ""),
            "method" to "start",
            "server" to GuruAnalyticsAudit.serverIp
        )
        val event = EventItem(
            "session_active",
            "success",
            params = extraInfo
        )
        val eventEntity = EventInfoStore.deriveEvent(
            event,
            GuruAnalyticsImpl.EVENT_PRIORITY
        )
        guruRepository.uploadEvents(ApiParamUtils.generateApiParam(listOf(eventEntity)))
            .map {
                true
            }
            .doOnSuccess {
                Timber.i("active success! $it")
                logEvent(eventEntity)
                EventHandler.INSTANCE.notifyEventHandler(AnalyticsCode.EVENT_SESSION_ACTIVE)
                sessionActivated = true
            }
            .onErrorReturn {
                Timber.e("active error! $it")
                EventHandler.INSTANCE.notifyEventHandler(AnalyticsCode.ERROR_SESSION_START_ERROR, it.message)
                // Prevents scheduling a retry worker after the session has already been activated
                // once.
                if (!sessionActivated) {
                    dispatchActiveWorker()
                }
                false
            }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    /**
     * Queues a one-time ActiveWorker that waits for a connected network, starts no sooner than 5
     * seconds from now, and retries with a linear backoff that begins at one minute. With KEEP, a
     * pending job of the same unique name stays in place and the new request is dropped, so
     * repeated failures do not stack jobs.
     */
    private fun dispatchActiveWorker() {
        Timber.e("dispatchActiveWorker...")

        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        val request = OneTimeWorkRequest.Builder(ActiveWorker::class.java)
            .setBackoffCriteria(BackoffPolicy.LINEAR, 1, TimeUnit.MINUTES)
            .addTag(ActiveWorker.WORKER_TAG)
            .setConstraints(constraints)
            .setInitialDelay(5, TimeUnit.SECONDS)
            .build()
        // WorkManager.getInstance throws when WorkManager has not been initialized. The catch logs
        // the failure and keeps the caller running.
        try {
            WorkManager.getInstance(context).enqueueUniqueWork(
                ActiveWorker.WORKER_NAME,
                ExistingWorkPolicy.KEEP,
                request
            )
        } catch (t: Throwable) {
            Timber.tag("EventEngine").i("dispatchActiveWorker error: $t")
        }
    }

    private fun pollEvents() {
        logDebug("pollEvents()!! $uploadPeriodInSeconds $batchLimit")

        // The first tick comes after 5 seconds and later ticks come every uploadPeriodInSeconds.
        // With the default of 45, that is 5 s, 50 s, 95 s and so on. Ticks that arrive while
        // downstream cannot accept them are dropped.
        val periodTrigger = Flowable.interval(5L, uploadPeriodInSeconds, TimeUnit.SECONDS).onBackpressureDrop()
        val forceTrigger = EventSink.forceFlowable.map { scene ->
            logDebug("Force Trigger: $scene")
        }
        // combineLatest emits only after both sources have emitted once, so no upload happens
        // until forceFlowable has produced a value. After that, each tick or force signal starts
        // an upload of up to 256 events when uploads are enabled and the network is available.
        compositeDisposable.add(
            Flowable.combineLatest(periodTrigger, forceTrigger)
            { _, _ ->
                val networkAvailable = try {
                    connectivity.isNetworkAvailable()
                } catch (t: Throwable) {
                    // If the connectivity check throws, the last recorded network state is used
                    // and stored again.
                    logInfo("networkAvailable error: $t")
                    GuruAnalyticsAudit.networkAvailable
                }
                GuruAnalyticsAudit.networkAvailable = networkAvailable
                val uploadRatio = GuruAnalyticsAudit.sessionUploaded.toFloat() / GuruAnalyticsAudit.sessionTotal
                val ignoreAvailable = !GuruAnalyticsAudit.uploadReady && uploadRatio < 0.6
                val uploaded = GuruAnalyticsAudit.uploaded
                val totalEvents = GuruAnalyticsAudit.total
                logDebug("enableUpload:$enableUpload && (network:$networkAvailable || ignoreAvailable: ($ignoreAvailable)[uploaded($uploaded) / total($totalEvents) = $uploadRatio])")
                // Only a true result passes the filter below and starts an upload.
                enableUpload && (networkAvailable)
            }
                .filter { it }
                .flatMap {
                    // flatMap subscribes to each new upload without waiting for the previous one.
                    // Up to 256 rows are loaded per trigger and then split into batchLimit-sized
                    // requests.
                    uploadEvents(256)
                }
                .subscribe()
        )
    }

    /**
     * Runs the expiry purge once at start and only logs the deleted and reset counts.
     */
    private fun prepare() {
        compositeDisposable.add(
            validateEvents()
                .subscribe(
                    {
                        Timber.d("validateEvents deleted:${it.first} reset:${it.second}")
                    }, Timber::d
                )
        )
    }

    /**
     * Cuts the list into consecutive subList views of at most batchLimit items. For example, with
     * 60 entities and a limit of 25, batchCount is ceil(2.4) = 3, giving [0,25), [25,50) and
     * [50,60). An empty list yields no batches.
     */
    private fun splitEntities(entities: List<EventEntity>): Flowable<List<EventEntity>> {
        val size = entities.size
        val batchCount = ceil(size.toDouble() / batchLimit).toInt()
        val batches = mutableListOf<List<EventEntity>>()
        for (index in 0 until batchCount) {
            batches.add(entities.subList(index * batchLimit, min(size, batchLimit * (1 + index))))
        }
        return Flowable.fromIterable(batches)
    }

    /**
     * Starts polling. start() calls this on the single-thread scheduler after the initial delay.
     */
    private fun startWork() {
        Timber.d("startWork")
        pollEvents()
        Timber.d("UploadEventDaemon started!!")
    }

    /**
     * Posts one batch. On success it moves to dbScheduler, adds the batch size to the persisted
     * uploaded count and to the audit counters, notifies handlers and records the time. On failure
     * it resets the batch rows with updateEventDefault so they can be loaded again, and it emits
     * an empty list so the outer stream keeps running. The result is the batch itself only when
     * the server accepted it.
     */
    private fun uploadEventsInternal(eventEntities: List<EventEntity>): Single<List<EventEntity>> {
        return guruRepository.uploadEvents(ApiParamUtils.generateApiParam(eventEntities))
            .map { true }
            .observeOn(dbScheduler)
            .doOnSuccess {
                // A missing stored count is treated as 0. For example, 40 stored plus a batch of
                // 25 gives 65.
                val count = preferencesManager.eventCountUploaded ?: 0
                preferencesManager.eventCountUploaded = count + eventEntities.size
                GuruAnalyticsAudit.apply {
                    uploaded = count + eventEntities.size
                    sessionUploaded += eventEntities.size
                }

                val extra = mapOf(
                    "count" to eventEntities.size,
                    "eventNames" to eventEntities.joinToString(",") { it.event },
                    "allUploadedCount" to preferencesManager.eventCountUploaded
                )
                logDebug("uploadEvents success: $extra")
                EventHandler.INSTANCE.notifyEventHandler(AnalyticsCode.UPLOAD_SUCCESS, extra)
                latestValidActionTs = SystemClock.elapsedRealtime()
            }
            .onErrorReturn {
                GuruAnalyticsDatabase.getInstance().eventDao().updateEventDefault(eventEntities)
                EventHandler.INSTANCE.notifyEventHandler(AnalyticsCode.UPLOAD_FAIL, it.message)
                false
            }
            .map { uploaded ->
                if (uploaded) eventEntities else emptyList()
            }
    }

    /**
     * Deletes events older than the cutoff on dbScheduler. With 7 days, the cutoff is now minus
     * 7*24*60*60*1000 = 604,800,000 ms. The 24L keeps the product in Long arithmetic. The DAO
     * returns the deleted count and a second count, which prepare logs as reset. Any error is
     * reported to handlers and becomes (-1, -1).
     */
    internal fun validateEvents(): Single<Pair<Int, Int>> {
        return Single.create<Pair<Int, Int>> {
            val now = DateTimeUtils.eventAt()
            val expiredTime = now - (eventExpiredInDays * 24L * 60 * 60 * 1000)
            Timber.d("validateEvents $now $expiredTime $eventExpiredInDays")

            val (expiredCount, updateCount) = GuruAnalyticsDatabase.getInstance().eventDao().deleteExpiredEvents(expiredTime)

            // Counters and the DELETE_EXPIRED notification change only when at least one row was
            // removed.
            if (expiredCount > 0) {
                val count = preferencesManager.eventCountDeleted ?: 0
                preferencesManager.eventCountDeleted = count + expiredCount
                GuruAnalyticsAudit.apply {
                    deleted = count + expiredCount
                    sessionDeleted += expiredCount
                }
                val extra = mapOf(
                    "expiredCount" to expiredCount,
                    "allDeleteCount" to preferencesManager.eventCountDeleted
                )
                EventHandler.INSTANCE.notifyEventHandler(AnalyticsCode.DELETE_EXPIRED, extra)
            }

            it.onSuccess(Pair(expiredCount, updateCount))
        }.subscribeOn(dbScheduler)
            .onErrorReturn {
                EventHandler.INSTANCE.notifyEventHandler(AnalyticsCode.ERROR_DELETE_EXPIRED, it.message)
                Pair(-1, -1)
            }
    }

    /**
     * Returns a cold Flowable, so nothing is loaded until it is subscribed. It tries to load and
     * mark up to forceSize rows. If that throws, it tries once more with batchLimit, and if that
     * also fails it reports ERROR_LOAD_MARK and emits nothing. Loading runs on dbScheduler and
     * splitting on scheduler. Batches upload concurrently, and each accepted batch arrives on
     * dbScheduler, where its rows are deleted.
     */
    internal fun uploadEvents(forceSize: Int): Flowable<List<EventEntity>> {
        val eventDao = GuruAnalyticsDatabase.getInstance().eventDao()
        GuruAnalyticsAudit.uploadReady = true
        logDebug("uploadEvents: $forceSize")
        return Flowable.just(forceSize)
            .map { eventDao.loadAndMarkUploadEvents(it) }
            .onErrorReturn {
                try {
                    eventDao.loadAndMarkUploadEvents(batchLimit)
                } catch (t: Throwable) {
                    EventHandler.INSTANCE.notifyEventHandler(AnalyticsCode.ERROR_LOAD_MARK, it.message)
                    emptyList()
                }
            }
            .filter { it.isNotEmpty() }
            .subscribeOn(dbScheduler)
            .observeOn(scheduler)
            .concatMap { splitEntities(it) }
            .flatMapSingle { uploadEventsInternal(it) }
            .filter {
                // Failed batches arrive as empty lists and are dropped here, so their rows are not
                // deleted.
                it.isNotEmpty()
            }
            .doOnNext {
                eventDao.deleteEvents(it)
                if (GuruAnalytics.INSTANCE.isDebug()) {
                    it.forEach { event -> logEvent(event) }
                }
            }
    }

    /**
     * Returns the persisted totals for all events, deleted events and uploaded events, using 0 for
     * any value that was never stored.
     */
    fun getEventsStatics(): EventStatistic {
        return EventStatistic(
            preferencesManager.eventCountAll ?: 0,
            preferencesManager.eventCountDeleted ?: 0,
            preferencesManager.eventCountUploaded ?: 0,
        )
    }

    /**
     * Uploads already in progress are not cancelled. The flag is only checked when the next
     * trigger fires.
     */
    fun setEnableUpload(enableUpload: Boolean) {
        this.enableUpload = enableUpload
        EventHandler.INSTANCE.notifyEventHandler(AnalyticsCode.ENABLE_UPLOAD, mapOf("enable" to enableUpload))
    }

    /**
     * The order of steps matters here. connectivity is bound before the network check, and a
     * failing check is caught so the rest of the setup still runs. Polling and EventSink start on
     * the single-thread scheduler after sessionInitialDelaySeconds, or immediately when it is
     * null.
     */
    fun start(sessionInitialDelaySeconds: Long?) {
        if (started.compareAndSet(false, true)) {
            AnchorAt.recordAt(AnchorAt.SESSION_START)
            prepare()
            connectivity.bind()
            lifecycleMonitor.initialize()

            try {
                if (connectivity.isNetworkAvailable()) {
                    logSessionActive()
                    logDebug("[1] session started!")
                } else {
                    dispatchActiveWorker()
                    logDebug("dispatchActiveWorker!")
                }
            } catch (t: Throwable) {
                logDebug("session started error!")
            }
            scheduler.scheduleDirect(
                {
                    EventSink.start()
                    startWork()
                    EventHandler.INSTANCE.notifyEventHandler(
                        AnalyticsCode.STATE_START_WORK,
                        mapOf(
                            "startUploadDelayInSecond" to sessionInitialDelaySeconds
                        )
                    )
                },
                sessionInitialDelaySeconds ?: 0L,
                TimeUnit.SECONDS
            )
            // This is set as soon as setup is scheduled, before the delayed start of the work has
            // run.
            GuruAnalyticsAudit.engineInitialized = true
        }
    }

    companion object {
        private const val TAG = "UploadEvents"
        @Volatile
        var sessionActivated: Boolean = false
        /**
         * Separate single-thread executors: every database step runs one at a time on dbScheduler,
         * while batch splitting and starting the work run on scheduler.
         */
        private val scheduler: Scheduler = Schedulers.from(Executors.newSingleThreadExecutor())
        private val dbScheduler: Scheduler = Schedulers.from(Executors.newSingleThreadExecutor())
        private val dateTimeFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

        fun logEvent(event: EventEntity) {
            // SimpleDateFormat is not thread-safe, and events are logged from more than one thread.
            val at = synchronized(dateTimeFormatter) { dateTimeFormatter.format(event.at) }
            val message = "[$at] ${event.event} ${event.json}"
            Timber.log(10000, message)
        }

        /**
         * Logs only when GuruAnalytics reports debug mode. The same applies to logInfo.
         */
        fun logDebug(message: String, vararg args: Any) {
            if (GuruAnalytics.INSTANCE.isDebug()) {
                Timber.tag(TAG).d(message, args)
            }
        }

        fun logInfo(message: String, vararg args: Any) {
            if (GuruAnalytics.INSTANCE.isDebug()) {
                Timber.tag(TAG).i(message, args)
            }
        }

        /**
         * Defaults: 25 events per request, a poll every 45 seconds, and deletion after 7 days.
         */
        const val DEFAULT_BATCH_LIMIT = 25
        const val DEFAULT_UPLOAD_PERIOD_IN_SECONDS = 45L
        const val DEFAULT_EVENT_EXPIRED_IN_DAYS = 7

        /**
         * 1000 * 60 * 15 = 900,000 ms, which is 15 minutes.
         */
        const val SESSION_ACTIVE_INTERVAL = 1000 * 60 * 15
    }
}
