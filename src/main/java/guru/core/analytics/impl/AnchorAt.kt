package guru.core.analytics.impl

import android.os.SystemClock

data object AnchorAt {
	const val SDK_INIT = "SDK_INIT"
	const val SDK_INIT_COMPLETED = "SDK_INIT_COMPLETED"
	const val SESSION_START = "SESSION_START"
	private const val PREDICTED_LAUNCHED = "PREDICTED_LAUNCHED"

	/**
	 * Seeded 2000 ms before this object is first accessed; other anchors exist only once recorded.
	 */
	private val anchorAtMap = mutableMapOf<String, Long>(PREDICTED_LAUNCHED to SystemClock.elapsedRealtime() - 2000L)

	/**
	 * Records the current time since boot for this anchor
	 */
	fun recordAt(name: String) {
		anchorAtMap[name] = SystemClock.elapsedRealtime()
	}

	/**
	 * Returns the time between the begin and end anchors; a missing anchor counts as now
	 */
	fun diffAt(begin: String, end: String): Long {
		// The result can be negative: begin missing, end recorded at 5000, now 8000 gives -3000.
		return SystemClock.elapsedRealtime().let { now ->
			(anchorAtMap[end] ?: now) - (anchorAtMap[begin] ?: now)
		}
	}

	/**
	 * Returns the time elapsed since the anchor was recorded, or 0 if it is missing
	 */
	fun elapsedAt(name: String): Long {
		return SystemClock.elapsedRealtime().let { now ->
			now - (anchorAtMap[name] ?: now)
		}
	}
}
