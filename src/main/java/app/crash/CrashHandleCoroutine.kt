/*
 * Runs crash handling as a suspend block: invoke hands the thread and throwable to handleUncaught,
 * which, while holding the handler's mutex, gives the throwable to every registered callback and
 * then either chains to the previous handler or ends the process.
 */
package app.crash

import android.os.Process
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** The block that CrashReportHandler.uncaughtException runs to its end on the crashing thread. */
class CrashHandleCoroutine(
    private val handler: CrashReportHandler,
    private val thread: Thread,
    private val throwable: Throwable,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = handler.handleUncaught(thread, throwable)
}

internal suspend fun CrashReportHandler.handleUncaught(thread: Thread, throwable: Throwable) {
    mutex.lock()
    try {
        val iterator = callbacks.iterator()
        while (iterator.hasNext()) {
            (iterator.next() as ThrowableCallback).handleError(throwable)
        }

        val uncaughtExceptionHandler = previousHandler
        // A previous handler that is itself a CrashReportHandler is not chained to; the process is
        // killed, just as when no previous handler is set.
        if (uncaughtExceptionHandler == null || uncaughtExceptionHandler is CrashReportHandler) {
            Process.killProcess(Process.myPid())
        } else {
            uncaughtExceptionHandler.uncaughtException(thread, throwable)
        }
    } finally {
        mutex.unlock()
    }
}
