package app.crash

import android.os.Process

internal suspend fun CrashReportHandler.handleUncaught(thread: Thread, th: Throwable) {
    // The mutex keeps crashes from several threads from running these callbacks and the handler
    // chain at the same time.
    mutex.lock()
    try {
        val iterator = pendingCrashes.iterator()
        while (iterator.hasNext()) {
            iterator.next().onCrash(th)
        }

        val uncaughtExceptionHandler = previousHandler
        // A previous handler that is also a CrashReportHandler is never called; the process is
        // killed instead.
        if (uncaughtExceptionHandler == null || uncaughtExceptionHandler is CrashReportHandler) {
            Process.killProcess(Process.myPid())
        } else {
            uncaughtExceptionHandler.uncaughtException(thread, th)
        }
    } finally {
        mutex.unlock()
    }
}
