package app.typography;

import com.google.android.material.internal.CollapsingTextHelper;

/**
 * Where a TypefaceApplier puts the font: the collapsed (mode 0) or the expanded (any other mode)
 * typeface of the CollapsingTextHelper helper.
 */
public final class FontTarget {
    public final int mode;
    public final CollapsingTextHelper helper;

    public FontTarget(int mode, CollapsingTextHelper helper) {
        this.mode = mode;
        this.helper = helper;
    }
}
