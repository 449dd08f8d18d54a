/*
 * A ContextWrapper that adds nothing beyond a non-null check on the wrapped context. It also
 * exposes a static flag value fixed at 0.
 */
package zennonix.runtime;

import android.content.Context;
import android.content.ContextWrapper;

import kotlin.jvm.internal.Intrinsics;

public final class ZennonixContextWrapper extends ContextWrapper {
    public static final int defaultFlags;

    static {
        defaultFlags = 0;
    }

    public ZennonixContextWrapper(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super(context);
    }
}
