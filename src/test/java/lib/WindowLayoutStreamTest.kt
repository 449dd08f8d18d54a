/*
 * Runs WindowLayoutStream, which forwards an activity's window-layout updates from a
 * WindowLayoutTracker into a FlowCollector, inside a flow builder. The first test uses a fake
 * tracker that emits fifteen values before any is taken. It checks that the newest ten are
 * delivered and that stopping collection cancels the source flow. The second test reads one real
 * value for the Robolectric activity.
 */
package lib

import android.app.Activity
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowLayoutInfo
import androidx.window.layout.WindowLayoutStream
import androidx.window.layout.WindowLayoutTracker
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** An activity's window-layout changes streamed to a collector, at most ten waiting. */
@RunWith(RobolectricTestRunner::class)
class WindowLayoutStreamTest {
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun aSlowCollectorGetsTheLatestTenAndTheListenerIsRemovedAfter() = runBlocking {
        // The values are equal but are separate instances, so identity hash codes show which ten
        // arrived.
        val sent = List(15) { WindowLayoutInfo(emptyList()) }
        var stopped = false
        val tracker = object : WindowInfoTracker {
            override fun windowLayoutInfo(activity: Activity): Flow<WindowLayoutInfo> = flow {
                try {
                    sent.forEach { emit(it) } // all 15 arrive before the collector takes one
                    // Keeps the source open until cancelled, so the finally block runs only once
                    // take(10) stops collection.
                    awaitCancellation()
                } finally {
                    stopped = true
                }
            }
        }

        // take(10) completes after ten items, which cancels the upstream tracker flow.
        val received = flow { WindowLayoutStream(WindowLayoutTracker(tracker), activity)(this) }.take(10).toList()

        assertEquals(sent.takeLast(10).map(System::identityHashCode), received.map(System::identityHashCode))
        assertTrue(stopped)
    }

    @Test
    fun theActivitysLayoutComesFromTheWindowInfoTracker() = runBlocking {
        // The timeout makes the test fail rather than hang if no layout ever arrives.
        val info = withTimeout(5_000) {
            flow { WindowLayoutStream(WindowLayoutTracker(WindowInfoTracker.getOrCreate(activity)), activity)(this) }.first()
        }
        assertTrue(info.displayFeatures.isEmpty()) // no folds or hinges on this device
    }
}
