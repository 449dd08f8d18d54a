package zennonix.util;

import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;

/** The SDK's Kotlin null checks under the name its Java code calls; each is kotlin's own. */
public class Checks {
    protected Checks() {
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

    /** The token behind the prefix: combine(token, "Bearer ") gives "Bearer " + token. */
    public static String combine(String value, String prefix) {
        return prefix + value;
    }
}
