package app.typography;

import android.graphics.Typeface;

import callback.TypefaceCallback;

/**
 * Receives typeface results for the font applier given at construction and passes them to that
 * applier's helper, unless cancelled.
 */
public final class TypefaceApplier extends TypefaceCallback {

    public final Typeface typeface;
    public final CrashCallback target;
    public boolean cancelled;

    public TypefaceApplier(com.google.android.material.internal.c_2 fontApplier, Typeface typeface) {
        this.typeface = typeface;
        this.target = fontApplier;
    }

    public final void applyTypeface(Typeface typeface) {
        // Once cancelled is set, results that arrive later are dropped without touching the
        // helper.
        if (this.cancelled) {
            return;
        }

        com.google.android.material.internal.c_2 applier = (com.google.android.material.internal.c_2) target;
        int mode = applier.a;
        com.google.android.material.internal.d_2 helper = applier.b;
        // the applier's mode selects which of the helper's typefaces is updated
        switch (mode) {
            case 0:
                if (helper.m(typeface)) {
                    helper.i(false);
                }
                break;

            default:
                if (helper.o(typeface)) {
                    helper.i(false);
                }
                break;
        }
    }

    @Override // callback.TypefaceCallback
    public final void onFontFailed(int reason) {
        // On failure the typeface given at construction is applied instead, so the helper still
        // receives one.
        applyTypeface(typeface);
    }

    @Override // callback.TypefaceCallback
    public final void onFontLoaded(Typeface typeface, boolean immediate) {
        applyTypeface(typeface);
    }

}
