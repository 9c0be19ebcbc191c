/*
 * Checks Connectivity's reading of the active network and ConnectionStateMonitor's change counter.
 * The first test sets the network's transports and internet capability through setNetwork and
 * checks isNetworkAvailable for each case. The second binds the monitor, invokes the registered
 * network callback directly, checks the counts it emits, and checks that unbinding removes the
 * callback.
 */
package guru.core.analytics.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities.TRANSPORT_BLUETOOTH
import android.net.NetworkCapabilities.TRANSPORT_CELLULAR
import android.net.NetworkCapabilities.TRANSPORT_VPN
import android.net.NetworkCapabilities.TRANSPORT_WIFI
import guru.core.analytics.impl.ConnectionStateMonitor
import guru.core.analytics.setNetwork
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConnectivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun onlyWifiMobileOrEthernetWithInternetCountAsAvailable() {
        val connectivity = Connectivity.of(app)
        // A VPN counts as available alongside WiFi, but a VPN alone or Bluetooth does not.
        val cases = listOf(
            intArrayOf(TRANSPORT_WIFI) to true,
            intArrayOf(TRANSPORT_CELLULAR) to true,
            intArrayOf(TRANSPORT_WIFI, TRANSPORT_VPN) to true,
            intArrayOf(TRANSPORT_VPN) to false,
            intArrayOf(TRANSPORT_BLUETOOTH) to false,
        )
        for ((transports, available) in cases) {
            setNetwork(app, *transports)
            assertEquals(transports.toList().toString(), available, connectivity.isNetworkAvailable())
        }
        // WiFi without the internet capability gives only CONNECTIVITY_NONE and counts as
        // unavailable.
        setNetwork(app, TRANSPORT_WIFI, internet = false)
        assertEquals(listOf(Connectivity.CONNECTIVITY_NONE), connectivity.getNetworkTypes())
        assertEquals(false, connectivity.isNetworkAvailable())
    }

    @Test
    fun connectionStateMonitorCountsEachNetworkChangeAfterBind() {
        val monitor = ConnectionStateMonitor(app)
        // Subscribes before bind so every emitted count is captured.
        val changes = monitor.getNetworkChanged().test()
        monitor.bind()
        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // single() fails unless bind registered exactly one network callback.
        val callback = shadowOf(manager).networkCallbacks.single()
        callback.onAvailable(manager.activeNetwork!!)
        callback.onLost(manager.activeNetwork!!)
        // The counter emits 0, 1, 2, 3, rising by one each time; the last two values come from
        // onAvailable and onLost.
        changes.assertValues(0, 1, 2, 3)
        monitor.unbind(app)
        // unbind must unregister the callback, leaving none.
        assertEquals(0, shadowOf(manager).networkCallbacks.size)
    }
}
