package util;

import android.graphics.Typeface;
import android.os.Handler;

import androidx.core.content.res.ResourcesCompat;

import kotlin.jvm.internal.Intrinsics;

/**
 * A ResourcesCompat font callback under the names app.typography uses: onRetrieved for a loaded
 * font, onRetrievalFailed with the reason code, failAsync to report a failure on the main thread.
 * The same name also carries two Kotlin helpers (checkNotNull, areEqual) that compiled callers use.
 */
public abstract class CallbackBase extends ResourcesCompat.FontCallback {

    /** Kotlin's parameter null check, as the compiled callers of this name use it. */
    public static void checkNotNull(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    /** Kotlin's == on two objects: equals, with null equal only to null. */
    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public abstract void onRetrieved(Typeface typeface);

    public abstract void onRetrievalFailed(int reason);

    public final void failAsync(int reason) {
        callbackFailAsync(reason, (Handler) null);
    }

    @Override
    public final void onFontRetrieved(Typeface typeface) {
        onRetrieved(typeface);
    }

    @Override
    public final void onFontRetrievalFailed(int reason) {
        onRetrievalFailed(reason);
    }
}
