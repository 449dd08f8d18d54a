package util;

import kotlin.jvm.internal.Intrinsics;

/** Kotlin's parameter null check under the name the crash handler calls; kotlin's own. */
public final class Checks {
    private Checks() {
    }

    public static void checkNotNullParameter(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }
}
