package androidx.window.layout

import android.app.Activity
import androidx.core.util.Consumer
import java.util.concurrent.Executor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

/**
 * The window-layout tracker that e0_2 streams from. Its backend b registers a Consumer for an
 * Activity's layout changes (a) and unregisters it (b); androidx.window keeps its own backend
 * internal, so this one is fed by the public WindowInfoTracker stream.
 */
class f0_2(tracker: WindowInfoTracker) {
    @JvmField
    val b = Backend(tracker)

    class Backend(private val tracker: WindowInfoTracker) {
        private val registrations = HashMap<Consumer<WindowLayoutInfo>, Job>()

        /** Delivers each layout change of activity to consumer, on executor, until b(consumer). */
        fun a(activity: Activity, executor: Executor, consumer: Consumer<WindowLayoutInfo>) {
            val job = CoroutineScope(executor.asCoroutineDispatcher()).launch {
                tracker.windowLayoutInfo(activity).collect { consumer.accept(it) }
            }
            synchronized(registrations) { registrations.put(consumer, job) }?.cancel()
        }

        fun b(consumer: Consumer<WindowLayoutInfo>) {
            synchronized(registrations) { registrations.remove(consumer) }?.cancel()
        }
    }
}
