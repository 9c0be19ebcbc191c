package guru.core.analytics

import android.content.Context
import android.database.DatabaseUtils
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import guru.core.analytics.data.db.GuruAnalyticsDatabase
import guru.core.analytics.data.model.EventItem
import guru.core.analytics.data.store.EventInfoStore
import guru.core.analytics.handler.EventHandler
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Sets the active network's capabilities: with internet over the given transports, or none. */
fun setNetwork(context: Context, vararg transports: Int, internet: Boolean = true) {
    val manager = context.getSystemService(ConnectivityManager::class.java)!!
    val capabilities = ShadowNetworkCapabilities.newInstance()
    transports.forEach { shadowOf(capabilities).addTransportType(it) }
    if (internet) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
}

/** Runs the main looper's due work until the condition holds, for at most 10 seconds. */
fun await(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        assertTrue("condition not met in time", System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** The codes the SDK's listeners receive, from now on. */
fun listenCodes(): List<Int> = CopyOnWriteArrayList<Int>().also { codes ->
    EventHandler.INSTANCE.addEventHandler { code, _ -> codes.add(code) }
}

/** Empties the event table and stores the named events, stamped at the given time. */
fun storeEvents(context: Context, vararg names: String, at: Long? = null) {
    GuruAnalyticsDatabase.initialize(context)
    EventInfoStore.initialize(context)
    GuruAnalyticsDatabase.getInstance().writableDatabase.delete("events", null, null)
    names.forEach {
        val event = EventInfoStore.deriveEvent(EventItem(it), 5)
        GuruAnalyticsDatabase.getInstance().eventDao().insertEvent(if (at == null) event else event.copy(at = at))
    }
}

/** Stored events, all or in the given state. */
fun storedCount(state: Int? = null): Long = DatabaseUtils.queryNumEntries(
    GuruAnalyticsDatabase.getInstance().readableDatabase, "events", state?.let { "state = ?" }, state?.let { arrayOf("$it") }
)
