package zennonix.runtime;

import android.content.Context;
import android.content.ContextWrapper;

import zennonix.util.Checks;

/**
 * Adds nothing to ContextWrapper; defaultFlags is always 0.
 */
public final class ZennonixContextWrapper extends ContextWrapper {
    public static final int defaultFlags;

    static {
        defaultFlags = 0;
    }

    public ZennonixContextWrapper(Context context) {
        Checks.checkNotNullParameter(context, "context");
        super(context);
    }
}
