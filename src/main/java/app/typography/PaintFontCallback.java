/*
 * Wraps a TextAppearanceFontCallback so that an asynchronously loaded typeface is first applied to
 * one TextPaint and then passed on. Applying it sets the appearance's size, synthetic style and
 * letter spacing on that paint. Failures are forwarded without touching the paint, which keeps the
 * typeface applied before the load began.
 */
package app.typography;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearanceFontCallback;

public final class PaintFontCallback extends TextAppearanceFontCallback {

    public final TextStyleAttributes appearance;
    public final Context context;
    public final TextPaint paint;
    public final TextAppearanceFontCallback callback;

    public PaintFontCallback(TextStyleAttributes textAppearance, Context context, TextPaint textPaint, TextAppearanceFontCallback typefaceCallback) {
        this.appearance = textAppearance;
        this.context = context;
        this.paint = textPaint;
        this.callback = typefaceCallback;
    }

    @Override
    public final void onFontRetrievalFailed(int reason) {
        callback.onFontRetrievalFailed(reason);
    }

    @Override
    public final void onFontRetrieved(Typeface typeface, boolean immediate) {
        // Applied before forwarding, so the wrapped callback sees a paint that already uses the
        // new typeface.
        appearance.applyTypefaceToPaint(context, paint, typeface);
        callback.onFontRetrieved(typeface, immediate);
    }

}
