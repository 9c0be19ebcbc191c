package guru.core.analytics.impl

import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The forced-upload signal. start emits a first value, which lets the periodic upload begin;
 * forceUpload emits its scene once started.
 */
internal object EventSink {
    private val started = AtomicBoolean(false)
    private val forceProcessor = BehaviorProcessor.create<String>().toSerialized()

    val forceFlowable: Flowable<String>
        get() = forceProcessor.onBackpressureLatest()

    fun start() {
        if (started.compareAndSet(false, true)) {
            forceProcessor.onNext("start")
        }
    }

    /**
     * Returns false, sending nothing, until started.
     */
    fun forceUpload(scene: String): Boolean {
        if (!started.get()) return false
        forceProcessor.onNext(scene)
        return true
    }
}
