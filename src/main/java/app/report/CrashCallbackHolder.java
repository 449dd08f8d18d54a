/*
 * Holds a single CrashCallback, created on first access and then reused.
 */
package app.report;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class CrashCallbackHolder {
    public static final Lazy<CrashCallback> callback = LazyKt.lazy(CrashCallback::new);
}
