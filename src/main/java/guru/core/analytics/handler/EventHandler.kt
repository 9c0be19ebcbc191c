/*
 * Keeps one process-wide set of callbacks and passes each AnalyticsCode to them as its plain
 * integer code, plus an optional extra string. The map overload turns its params into JSON with
 * Gson and then hands off to the string overload. The callbacks live in a copy-on-write set, so
 * they can be added or removed while a notification is going out.
 */
package guru.core.analytics.handler

import guru.core.analytics.utils.GsonUtil
import java.util.concurrent.CopyOnWriteArraySet

class EventHandler private constructor() {

    /**
     * Iteration works on a snapshot of the set. Adding the same lambda reference twice stores it
     * only once.
     */
    private val listeners = CopyOnWriteArraySet<(Int, String?) -> Unit>()

    // 添加回调
    fun addEventHandler(callback: (Int, String?) -> Unit) {
        listeners.add(callback)
    }

    // 清空回调
    fun clearEventHandler() {
        listeners.clear()
    }

    // 判断是否有监听器
    fun hasListener(): Boolean = listeners.isNotEmpty()

    // 通知所有监听器
    fun notifyEventHandler(code: AnalyticsCode, extra: String? = null) {
        if (listeners.isEmpty()) {
            return
        }
        val codeValue = code.code
        listeners.forEach { listener ->
            listener(codeValue, extra)
        }
    }

    // 删除回调
    fun removeEventHandler(callback: (Int, String?) -> Unit) {
        listeners.remove(callback)
    }

    // 通知所有监听器（带参数）
    fun notifyEventHandler(code: AnalyticsCode, params: Map<String, Any?>?) {
        if (listeners.isEmpty()) {
            return
        }

        // A null or empty map gives a null extra rather than the JSON text "{}".
        val extra = if (params != null && params.isNotEmpty()) {
            GsonUtil.gson.toJson(params)
        } else {
            null
        }

        notifyEventHandler(code, extra)
    }

    /**
     * The default Kotlin lazy is synchronized, so every caller gets the same instance, built on
     * first access.
     */
    companion object {
        // 延迟初始化的单例
        val INSTANCE: EventHandler by lazy { EventHandler() }
    }
}
