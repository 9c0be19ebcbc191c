/*
 * Tracks the device's default network and publishes its transport kinds as lists of strings
 * through one BehaviorSubject. After bind registers a default-network callback and pushes the
 * current state, each availability or capability change re-derives the list and emits it. A lost
 * network triggers a fresh read 500 ms later, and onReceive re-reads too when this object is used
 * as a broadcast receiver. Callers either subscribe to a throttled Boolean stream or query the
 * state directly, and of builds a single shared instance.
 */
package guru.core.analytics.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.ConnectivityManager.TYPE_BLUETOOTH
import android.net.ConnectivityManager.TYPE_ETHERNET
import android.net.ConnectivityManager.TYPE_MOBILE
import android.net.ConnectivityManager.TYPE_MOBILE_DUN
import android.net.ConnectivityManager.TYPE_MOBILE_HIPRI
import android.net.ConnectivityManager.TYPE_VPN
import android.net.ConnectivityManager.TYPE_WIFI
import android.net.ConnectivityManager.TYPE_WIMAX
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET
import android.net.NetworkCapabilities.TRANSPORT_BLUETOOTH
import android.net.NetworkCapabilities.TRANSPORT_CELLULAR
import android.net.NetworkCapabilities.TRANSPORT_ETHERNET
import android.net.NetworkCapabilities.TRANSPORT_VPN
import android.net.NetworkCapabilities.TRANSPORT_WIFI
import android.net.NetworkCapabilities.TRANSPORT_WIFI_AWARE
import android.net.NetworkInfo
import android.os.Handler
import android.os.Looper
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import timber.log.Timber

/**
 * The constructor is private, so instances come only from of, which holds the one shared copy.
 */
internal class Connectivity private constructor(private val context: Context) : BroadcastReceiver() {
    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    fun bind() {
        // compareAndSet lets only the first caller register the callback, even if several threads
        // call bind at once; every later call just logs and returns.
        if (!bound.compareAndSet(false, true)) {
            Timber.d("Connectivity Already bind!")
            return
        }

        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                // onAvailable receives only the Network, so its capabilities are looked up through
                // the manager. A null result is reported as none.
                getCapabilitiesFromNetwork(network).apply {
                    sendNetworkTypes(this)
                    Timber.tag("Connectivity").d("onAvailable:$this")
                }
            }

            override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                getCapabilitiesList(networkCapabilities).apply {
                    sendNetworkTypes(this)
                    Timber.tag("Connectivity").d("onCapabilitiesChanged:$this")
                }
            }

            override fun onLost(network: Network) {
                // No capabilities arrive with a loss, so the state is re-read after a delay. If
                // another network has become the default by then, its types are sent; otherwise
                // none is sent.
                sendCurrentNetworkTypesDelay()
                Timber.tag("Connectivity").d("onLost")
            }
        }

        connectivityManager.registerDefaultNetworkCallback(callback)
        networkCallback = callback

        // Pushes the current state at once so subscribers replace the subject's initial empty list
        // without waiting for a callback.
        sendNetworkTypes(getNetworkTypes())
    }

    /**
     * Maps one NetworkInfo to exactly one entry: none when null or not connected. WIMAX counts as
     * wifi, the three mobile types count as mobile, and unknown types count as other.
     */
    @Suppress("DEPRECATION")
    private fun getNetworkTypesLegacy(networkInfo: NetworkInfo?): List<String> {
        return mutableListOf<String>().apply {
            if (networkInfo == null || !networkInfo.isConnected) {
                add(CONNECTIVITY_NONE)
                return@apply
            }
            when (networkInfo.type) {
                TYPE_WIFI,
                TYPE_WIMAX -> {
                    add(CONNECTIVITY_WIFI)
                }

                TYPE_MOBILE,
                TYPE_MOBILE_DUN,
                TYPE_MOBILE_HIPRI -> {
                    add(CONNECTIVITY_MOBILE)
                }

                TYPE_ETHERNET -> {
                    add(CONNECTIVITY_ETHERNET)
                }

                TYPE_BLUETOOTH -> {
                    add(CONNECTIVITY_BLUETOOTH)
                }

                TYPE_VPN -> {
                    add(CONNECTIVITY_VPN)
                }

                else -> add(CONNECTIVITY_OTHER)
            }
        }
    }

    @Suppress("DEPRECATION")
    private fun getNetworkTypesLegacy(): List<String> {
        return getNetworkTypesLegacy(connectivityManager.activeNetworkInfo)
    }

    private fun getCapabilitiesFromNetwork(network: Network?): List<String> {
        return getCapabilitiesList(connectivityManager.getNetworkCapabilities(network))
    }

    /**
     * Can yield several entries at once, in the order wifi, ethernet, vpn, mobile, bluetooth. For
     * example, a VPN running over Wi-Fi gives [wifi, vpn], and a null capabilities object gives
     * [none].
     */
    private fun getCapabilitiesList(capabilities: NetworkCapabilities?): List<String> {
        return mutableListOf<String>().apply {
            if (capabilities == null || !capabilities.hasCapability(NET_CAPABILITY_INTERNET)) {
                add(CONNECTIVITY_NONE)
                return@apply
            }

            if (capabilities.hasTransport(TRANSPORT_WIFI) || capabilities.hasTransport(TRANSPORT_WIFI_AWARE)) {
                add(CONNECTIVITY_WIFI)
            }

            if (capabilities.hasTransport(TRANSPORT_ETHERNET)) {
                add(CONNECTIVITY_ETHERNET)
            }

            if (capabilities.hasTransport(TRANSPORT_VPN)) {
                add(CONNECTIVITY_VPN)
            }

            if (capabilities.hasTransport(TRANSPORT_CELLULAR)) {
                add(CONNECTIVITY_MOBILE)
            }

            if (capabilities.hasTransport(TRANSPORT_BLUETOOTH)) {
                add(CONNECTIVITY_BLUETOOTH)
            }

            // Catches a network that has internet access but none of the transports checked above,
            // reporting it as other.
            if (isEmpty() && capabilities.hasCapability(NET_CAPABILITY_INTERNET)) {
                add(CONNECTIVITY_OTHER)
            }

            if (isEmpty()) {
                add(CONNECTIVITY_NONE)
            }
        }
    }

    /**
     * Only wifi, mobile or ethernet count as online. [vpn] or [other] alone gives false, while
     * [wifi, vpn] gives true.
     */
    private fun isNetworkAvailableByTypes(types: List<String>): Boolean {
        return types.contains(CONNECTIVITY_WIFI)
            || types.contains(CONNECTIVITY_MOBILE)
            || types.contains(CONNECTIVITY_ETHERNET)
    }

    fun isActiveNetworkMetered(): Boolean {
        return connectivityManager.isActiveNetworkMetered
    }

    // Re-reads the network state after a short delay once a network is lost
    private fun sendCurrentNetworkTypesDelay() {
        mainHandler.postDelayed({ sendNetworkTypes(getNetworkTypes()) }, 500)
    }

    private fun sendNetworkTypes(types: List<String>) {
        networkTypesSubject.onNext(types)
    }

    /**
     * The BehaviorSubject replays its latest list to each new subscriber. DROP discards lists a
     * slow consumer can't take, and throttleLast emits only the last value of each 5-second
     * window, so rapid flapping collapses into one result and the first value can arrive up to 5 s
     * late.
     */
    fun getNetworkAvailableFlowable(): Flowable<Boolean> {
        return networkTypesSubject
            .toFlowable(BackpressureStrategy.DROP)
            .map(::isNetworkAvailableByTypes)
            .throttleLast(5L, TimeUnit.SECONDS)
    }

    /**
     * Reads through the capabilities path for the active network; a missing active network leads
     * to [none].
     */
    fun getNetworkTypes(): List<String> {
        return getCapabilitiesFromNetwork(connectivityManager.activeNetwork)
    }

    fun isNetworkAvailable(): Boolean {
        return isNetworkAvailableByTypes(getNetworkTypes())
    }

    /**
     * Ignores the intent's contents and simply re-reads the active network.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        sendNetworkTypes(getNetworkTypes())
    }

    /**
     * Unregisters only if bind stored a callback, then clears the field so a second call does
     * nothing.
     */
    fun unbind() {
        networkCallback?.let(connectivityManager::unregisterNetworkCallback)
        networkCallback = null
    }

    private val connectivityManager: ConnectivityManager by lazy {
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    /**
     * Starts with an empty list, which isNetworkAvailableByTypes maps to false until the first
     * real reading arrives.
     */
    private val networkTypesSubject: BehaviorSubject<List<String>> = BehaviorSubject.createDefault(emptyList())
    private val bound: AtomicBoolean = AtomicBoolean(false)

    companion object {
        // The action string of the platform's connectivity-change broadcast.
        const val CONNECTIVITY_ACTION = "android.net.conn.CONNECTIVITY_CHANGE"

        const val CONNECTIVITY_NONE = "none"
        const val CONNECTIVITY_WIFI = "wifi"
        const val CONNECTIVITY_MOBILE = "mobile"
        const val CONNECTIVITY_ETHERNET = "ethernet"
        const val CONNECTIVITY_VPN = "vpn"
        const val CONNECTIVITY_BLUETOOTH = "bluetooth"
        const val CONNECTIVITY_OTHER = "other"

        @Volatile
        private var INSTANCE: Connectivity? = null

        // Double-checked locking: the volatile read skips the lock once INSTANCE is set, and the
        // second check inside the lock stops two threads from each building an instance. The
        // application context is stored, so the instance doesn't keep the caller's component
        // context.
        fun of(context: Context): Connectivity {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: Connectivity(context.applicationContext)
                    .also { INSTANCE = it }
            }
        }
    }
}
