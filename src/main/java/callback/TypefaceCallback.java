package callback;

import android.graphics.Typeface;

import com.google.android.material.resources.TextAppearanceFontCallback;

/**
 * A TextAppearanceFontCallback under the names the typography classes use: onFontLoaded for a
 * retrieved font (immediate when it was resolved synchronously), onFontFailed with the reason code.
 */
public abstract class TypefaceCallback extends TextAppearanceFontCallback {
    public abstract void onFontLoaded(Typeface typeface, boolean immediate);

    public abstract void onFontFailed(int reason);

    @Override
    public final void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
        onFontLoaded(typeface, fontResolvedSynchronously);
    }

    @Override
    public final void onFontRetrievalFailed(int reason) {
        onFontFailed(reason);
    }
}
