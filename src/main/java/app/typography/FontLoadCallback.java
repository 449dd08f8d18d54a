/*
 * Adapts a ResourcesCompat font load result back into a TextStyleAttributes and its
 * TextAppearanceFontCallback. On success the typeface gets the appearance's textStyle, is cached
 * on the appearance and is forwarded with immediate set to false. On failure the reason is
 * forwarded unchanged. Both paths set fontLoaded, so later loadTypeface calls return the cached
 * result without loading again.
 */
package app.typography;

import android.graphics.Typeface;

import com.google.android.material.resources.TextAppearanceFontCallback;
import androidx.core.content.res.ResourcesCompat;

public final class FontLoadCallback extends ResourcesCompat.FontCallback {

    public final TextStyleAttributes appearance;
    public final TextAppearanceFontCallback callback;

    @Override
    public final void onFontRetrievalFailed(int reason) {
        this.appearance.fontLoaded = true;
        this.callback.onFontRetrievalFailed(reason);
    }

    @Override
    public final void onFontRetrieved(Typeface typeface) {
        TextStyleAttributes textAppearance = this.appearance;
        textAppearance.typeface = Typeface.create(typeface, textAppearance.textStyle);
        this.appearance.fontLoaded = true;
        this.callback.onFontRetrieved(this.appearance.typeface, false);
    }

    public FontLoadCallback(TextStyleAttributes textAppearance, TextAppearanceFontCallback typefaceCallback) {
        this.appearance = textAppearance;
        this.callback = typefaceCallback;
    }
}
