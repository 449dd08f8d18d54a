package util;

import android.graphics.Typeface;
import android.os.Handler;

import androidx.core.content.res.ResourcesCompat;

/**
 * A ResourcesCompat font callback under the names app.typography uses: onRetrieved for a loaded
 * font, onRetrievalFailed with the reason code, failAsync to report a failure on the main thread.
 */
public abstract class CallbackBase extends ResourcesCompat.FontCallback {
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
