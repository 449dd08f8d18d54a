package app.typography;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import callback.TypefaceCallback;

/**
 * Wraps a caller's callback so the paint is updated with a loaded font before the caller hears of
 * it.
 */
public final class PaintFontCallback extends TypefaceCallback {

    public final TextStyleAttributes appearance;
    public final Context context;
    public final TextPaint paint;
    public final TypefaceCallback callback;

    public PaintFontCallback(TextStyleAttributes textAppearance, Context context, TextPaint textPaint, TypefaceCallback typefaceCallback) {
        this.appearance = textAppearance;
        this.context = context;
        this.paint = textPaint;
        this.callback = typefaceCallback;
    }

    @Override // callback.TypefaceCallback
    public final void onFontFailed(int reason) {
        // A failure leaves the paint with whatever typeface it already has; only the wrapped
        // callback is told.
        callback.onFontFailed(reason);
    }

    @Override // callback.TypefaceCallback
    public final void onFontLoaded(Typeface typeface, boolean immediate) {
        // The paint is updated first, so the wrapped callback sees a paint that already carries
        // the new typeface.
        appearance.applyTypefaceToPaint(context, paint, typeface);
        callback.onFontLoaded(typeface, immediate);
    }

}
