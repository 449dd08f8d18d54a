package runtime;

import android.graphics.Typeface;

/**
 * Process-wide cache of the asset typefaces used by the views.Roboto*TextView classes. Each field
 * is null until the first view of that kind loads its font from assets/fonts/.
 */
public final class FontCache {

    public static Typeface boldTypeface;
    public static Typeface lightTypeface;
    public static Typeface regularTypeface;
    public static Typeface slabTypeface;

    private FontCache() {
    }
}
