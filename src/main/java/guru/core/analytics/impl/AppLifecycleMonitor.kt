/*
 * Turns process lifecycle events into foreground tracking and event-handler notifications.
 * initialize registers the observer with ProcessLifecycleOwner and forces FgHelper setup.
 */
package guru.core.analytics.impl

import android.content.Context

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner

import guru.core.analytics.handler.AnalyticsCode
import guru.core.analytics.handler.EventHandler

import timber.log.Timber

/**
 * Observes the process lifecycle to drive foreground tracking and notify lifecycle events
 */
internal class AppLifecycleMonitor(context: Context) {
	private val fgHelper: FgHelper by lazy {
		FgHelper(context)
	}

	/**
	 * ON_RESUME starts FgHelper, and ON_PAUSE stops it before notifying the pause. ON_START only
	 * notifies, and ON_STOP only logs.
	 */
	private val eventObserver = LifecycleEventObserver { _, event ->
		when (event) {
			Lifecycle.Event.ON_START -> {
				Timber.d("AppLifecycleMonitor_ON_START")
				EventHandler.INSTANCE.notifyEventHandler(AnalyticsCode.LIFECYCLE_START)

			}
			Lifecycle.Event.ON_RESUME -> {
				Timber.d("AppLifecycleMonitor_ON_RESUME")
				fgHelper.start()
			}
			Lifecycle.Event.ON_PAUSE -> {
				Timber.d("AppLifecycleMonitor_ON_PAUSE")
				fgHelper.stop()
				EventHandler.INSTANCE.notifyEventHandler(AnalyticsCode.LIFECYCLE_PAUSE)
			}
			Lifecycle.Event.ON_STOP -> {
				Timber.d("AppLifecycleMonitor_ON_STOP")
			}
			else -> {

			}
		}
	}


	fun initialize() {
		// A newly added observer receives catch-up events up to the process's current state, so
		// calling initialize late still delivers ON_START and ON_RESUME.
		ProcessLifecycleOwner.get().lifecycle.addObserver(eventObserver)
		fgHelper.ensureInitialized()
	}

	companion object {
		private const val TAG = "AppLifecycleMonitor"
	}
}
