/*
 * Uploads stored analytics events as a WorkManager RxWorker. When
 * GuruAnalytics.INSTANCE.forceUpload returns true, the work succeeds at once. Otherwise it
 * initializes the database and event store, builds a repository from stored preferences, validates
 * events, then uploads them in batches of 500. A stored base URL with an http-prefixed scheme
 * takes priority; failing that, pipe-separated upload IPs are handed to ServiceLocator before the
 * default repository is built.
 */
package guru.core.analytics.impl

import android.content.Context
import android.net.Uri

import androidx.work.RxWorker
import androidx.work.WorkerParameters

import guru.core.analytics.GuruAnalytics
import guru.core.analytics.data.api.GuruRepository
import guru.core.analytics.data.api.ServiceLocator
import guru.core.analytics.data.db.GuruAnalyticsDatabase
import guru.core.analytics.data.local.PreferencesManager
import guru.core.analytics.data.store.EventInfoStore
import guru.core.analytics.log.PersistentTree

import io.reactivex.Single

import timber.log.Timber

class AnalyticsWorker(val context: Context, workerParams: WorkerParameters) :
	RxWorker(context.applicationContext, workerParams) {

	/**
	 * Builds the repository, applying the stored DNS mode, base URL or upload IP addresses
	 */
	private fun buildGuruRepository(context: Context): GuruRepository {
		val preferencesManager = PreferencesManager.getInstance(context)
		// A missing DNS mode falls back to 0. It is set on ServiceLocator before either
		// provideGuruRepository call so both paths use it.
		val dnsMode = preferencesManager.dnsMode ?: 0
		ServiceLocator.dnsMode = dnsMode
		val baseUrl: String? = preferencesManager.uploadEventBaseUrl
		Timber.tag("AnalyticsWorker").i("baseUrl: $baseUrl useCompositeDns: $dnsMode")

		if (baseUrl != null) {
			try {
				val uri = Uri.parse(baseUrl)

				// "https" also passes this prefix check. A parse failure or any other scheme falls
				// through to the IP-list path.
				if (uri.scheme?.startsWith("http") == true) {
					return ServiceLocator.provideGuruRepository(context, uri)
				}
			} catch (throwable: Throwable) {
				Timber.w("[Worker] Invalid base url: $baseUrl")
			}
		}

		// Pipe-separated list of upload IP addresses
		val hostIps = preferencesManager.uploadIpAddressList
		val ips = hostIps?.split("|")

		if (ips?.isNotEmpty() == true) {
			ServiceLocator.uploadIpAddress = ips
		}

		return ServiceLocator.provideGuruRepository(context)
	}

	override fun createWork(): Single<Result> {
		// The flag is shared with GuruAnalyticsImpl, so the persistent tree is planted at most
		// once per process.
		if (GuruAnalyticsImpl.timberPlanted.compareAndSet(false, true)) {
			Timber.plant(PersistentTree(context, true))
		}
		val forceUpload =
			GuruAnalytics.INSTANCE.forceUpload("AnalyticsWorker")
		Timber.d("OnWork..forceUpload:$forceUpload")

		return if (forceUpload) {
			Single.just(Result.success())
		} else {
			GuruAnalyticsDatabase.initialize(context)
			EventInfoStore.initialize(context)
			Timber.d("OnWork..initialized")
			val eventEngine =
				EventEngine(context, guruRepository = buildGuruRepository(context))
			// Validation runs first, and uploads start only after it emits. toList waits for every
			// upload emission, and onErrorReturn turns any failure into success so WorkManager
			// records no failure.
			eventEngine.validateEvents()
				.doOnSuccess {
					Timber.d("validateEvents deleted:${it.first} reset:${it.second}")
				}
				.toFlowable()
				.flatMap {
					eventEngine.uploadEvents(500)
				}
				.map {
					true
				}
				.toList()
				.map {
					Result.success()
				}
				.onErrorReturn {
					Result.success()
				}
		}
	}

	companion object {
		const val WORKER_TAG = "AnalyticsUploader"
		const val WORKER_NAME = WORKER_TAG
	}
}
