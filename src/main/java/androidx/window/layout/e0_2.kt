package androidx.window.layout

import android.app.Activity
import androidx.core.util.Consumer
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector

class e0_2(
    private val owner: f0_2,
    private val activity: Activity,
) {
    suspend operator fun invoke(collector: FlowCollector<WindowLayoutInfo>) {
        // trySend never suspends the listener. Once 10 items are waiting, each new one drops the
        // oldest, so a slow collector sees the latest state.
        val channel = Channel<WindowLayoutInfo>(
            capacity = 10,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )
        val listener = Consumer<WindowLayoutInfo> { channel.trySend(it) }
        owner.b.a(
            activity,
            d0_2(),
            listener
        )
        try {
            for (info in channel) {
                collector.emit(info)
            }

        } finally {
            owner.b.b(
                listener
            )
        }
    }
}
