/*
 * Counts connectivity changes on cellular or Wi-Fi networks and exposes the running count as a
 * Flowable. bind registers this callback and bumps the count once, and onAvailable and onLost bump
 * it on each change. Because a BehaviorSubject backs the stream, new subscribers get the latest
 * count first. unbind unregisters through whichever context it is given.
 */
package guru.core.analytics.impl

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.subjects.BehaviorSubject

internal class ConnectionStateMonitor(private val context: Context): ConnectivityManager.NetworkCallback() {
	private val TAG = "ConnectionStateMonitor"
	private var networkRequest: NetworkRequest?= null
	/**
	 * The count starts at 0, so the first bind emits 1.
	 */
	private val networkChangedSubject : BehaviorSubject<Int> = BehaviorSubject.createDefault(0)

	private val connectivityManager: ConnectivityManager by lazy {
		context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
	}

	// bind and the system's callback thread both bump the counter, so each read and emit is one step.
	@Synchronized
	private fun networkChanged() {
		networkChangedSubject.onNext((networkChangedSubject.value ?: 0) + 1)
	}


	fun bind() {
		// The request is built once and reused on later binds.
		if (networkRequest == null) {
			networkRequest = NetworkRequest.Builder()
				.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
				.addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
				.build()
		}
		connectivityManager.registerNetworkCallback(networkRequest!!, this)
		networkChanged()
	}

	fun getNetworkChanged(): Flowable<Int> {
		// DROP discards counts emitted while the subscriber has no outstanding requests.
		return networkChangedSubject.toFlowable(BackpressureStrategy.DROP)
	}

	/**
	 * This uses the passed context, not the stored one; a null context unregisters nothing.
	 */
	fun unbind(context: Context?)  {
		(context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.unregisterNetworkCallback(this)
	}

	override fun onAvailable(network: Network) {
		super.onAvailable(network)
		networkChanged()
	}

	override fun onLost(network: Network) {
		super.onLost(network)
		networkChanged()
	}
}
