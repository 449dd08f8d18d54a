package app.typography;

import com.google.android.material.internal.CollapsingTextHelper;

/**
 * Where a TypefaceApplier puts the font: the collapsed (a = 0) or the expanded (any other a)
 * typeface of the CollapsingTextHelper b.
 */
public final class CrashCallback {
    public final int a;
    public final CollapsingTextHelper b;

    public CrashCallback(int a, CollapsingTextHelper b) {
        this.a = a;
        this.b = b;
    }
}
