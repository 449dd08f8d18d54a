package app.report;

import app.crash.ThrowableCallback;

import kotlin.coroutines.Continuation;

/** The crash module's entry in the crash handler's list: stores the crash and schedules its upload. */
public final class CrashCallback implements ThrowableCallback {
    @Override
    public Object handleError(Throwable throwable, Continuation continuation) {
        return ThrowableReportJobKt.reportThrowable(throwable, continuation);
    }
}
