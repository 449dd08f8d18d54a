package zennonix.util;

import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;

/** Kotlin's runtime checks under the name the SDK's device and tracking code calls; each is kotlin's own. */
public final class RuntimeHelper {
    private RuntimeHelper() {
    }

    public static void checkNotNullParameter(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkNotNullExpressionValue(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void throwOnFailure(Object result) {
        ResultKt.throwOnFailure(result);
    }

    /** concat(token, "Bearer ") gives "Bearer " + token. */
    public static String concat(String value, String prefix) {
        return prefix + value;
    }
}
