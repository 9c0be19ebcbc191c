package guru.ads.fusion.ironsource

import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The one impression listener registered with IronSource. It hands each paid impression to the
 * ads registered for its ad unit: a full-screen ad while it shows, a banner or MRec while loaded.
 */
internal class GuruIronSourceImpressionDataDispatcher : ImpressionDataListener {

    private val listeners = ConcurrentHashMap<String, MutableSet<ImpressionDataListener>>()

    fun register(adUnitId: String, listener: ImpressionDataListener) {
        listeners.getOrPut(adUnitId) { CopyOnWriteArraySet() }.add(listener)
    }

    fun unregister(adUnitId: String, listener: ImpressionDataListener) {
        listeners[adUnitId]?.remove(listener)
    }

    override fun onImpressionSuccess(impressionData: ImpressionData) {
        val adUnitId = impressionData.mediationAdUnitId ?: return
        listeners[adUnitId]?.forEach { it.onImpressionSuccess(impressionData) }
    }
}
