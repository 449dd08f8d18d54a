package p1;

import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;

/** Kotlin's null checks and result check under the name the decompiled code calls; each is kotlin's own. */
public final class f_2 {
    private f_2() {
    }

    public static void h(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void j(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void k(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void N0(Object result) {
        ResultKt.throwOnFailure(result);
    }

    /** L0(token, "Bearer ") gives "Bearer " + token. */
    public static String L0(String value, String prefix) {
        return prefix + value;
    }
}
