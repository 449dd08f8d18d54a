package androidx.window.layout

import android.app.Activity
import androidx.core.util.Consumer
import java.util.concurrent.Executor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

/**
 * The window-layout tracker that WindowLayoutStream streams from. Its backend registers a Consumer
 * for an Activity's layout changes and unregisters it; androidx.window keeps its own backend
 * internal, so this one is fed by the public WindowInfoTracker stream.
 */
class WindowLayoutTracker(tracker: WindowInfoTracker) {
    @JvmField
    val windowBackend = Backend(tracker)

    class Backend(private val tracker: WindowInfoTracker) {
        private val registrations = HashMap<Consumer<WindowLayoutInfo>, Job>()

        /** Delivers each layout change of activity to consumer, on executor, until it is unregistered. */
        fun registerLayoutChangeCallback(activity: Activity, executor: Executor, consumer: Consumer<WindowLayoutInfo>) {
            val job = CoroutineScope(executor.asCoroutineDispatcher()).launch {
                tracker.windowLayoutInfo(activity).collect { consumer.accept(it) }
            }
            synchronized(registrations) { registrations.put(consumer, job) }?.cancel()
        }

        fun unregisterLayoutChangeCallback(consumer: Consumer<WindowLayoutInfo>) {
            synchronized(registrations) { registrations.remove(consumer) }?.cancel()
        }
    }
}
