package app.typography;

import android.graphics.Typeface;

import com.google.android.material.resources.TextAppearanceFontCallback;

import com.google.android.material.internal.CollapsingTextHelper;

/**
 * Receives typeface results for the font applier given at construction and passes them to that
 * applier's helper, unless cancelled.
 */
public final class TypefaceApplier extends TextAppearanceFontCallback {

    public final Typeface typeface;
    public final CrashCallback target;
    public boolean cancelled;

    public TypefaceApplier(CrashCallback fontApplier, Typeface typeface) {
        this.typeface = typeface;
        this.target = fontApplier;
    }

    public final void applyTypeface(Typeface typeface) {
        // Once cancelled is set, results that arrive later are dropped without touching the
        // helper.
        if (this.cancelled) {
            return;
        }

        CrashCallback applier = target;
        int mode = applier.a;
        CollapsingTextHelper helper = applier.b;
        // the applier's mode selects which of the helper's typefaces is updated
        switch (mode) {
            case 0:
                helper.setCollapsedTypeface(typeface);
                break;

            default:
                helper.setExpandedTypeface(typeface);
                break;
        }
    }

    @Override
    public final void onFontRetrievalFailed(int reason) {
        // On failure the typeface given at construction is applied instead, so the helper still
        // receives one.
        applyTypeface(typeface);
    }

    @Override
    public final void onFontRetrieved(Typeface typeface, boolean immediate) {
        applyTypeface(typeface);
    }

}
