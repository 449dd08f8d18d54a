/*
 * Reads a text appearance style into fields once, then resolves a Typeface for it and applies it
 * to a TextPaint along with color, shadow, size and letter spacing. Resolution first tries the
 * resource font synchronously. Failing that, it uses a family-name or generic fallback at once and
 * loads the resource font asynchronously, reporting through a TextAppearanceFontCallback. The
 * typeface and fontLoaded fields are shared between these paths: once fontLoaded is true,
 * loadTypeface returns the cached typeface.
 */
package app.typography;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.TypedValue;

import com.google.android.material.resources.TextAppearanceFontCallback;
import fonts.ResourceFonts;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.resources.TypefaceUtils;
import styles.Styleables;

public final class TextStyleAttributes {

    public float textSize;
    public ColorStateList textColor;
    public final ColorStateList shadowColor;
    public final int fontFamilyIndex;
    public final int textStyle;
    public final int fontId;
    public final String familyName;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;
    public final boolean hasLetterSpacing;
    public final float letterSpacing;

    public Typeface typeface;
    public boolean fontLoaded;


    public TextStyleAttributes(Context context, int styleRes) {
        this.fontLoaded = false;
        // Each TypedArray is recycled right after its last read, since a recycled array must not
        // be read again.
        TypedArray textAppearance = context.obtainStyledAttributes(styleRes, Styleables.textAppearance);
        this.textSize = textAppearance.getDimension(0, 0.0f);
        this.textColor = MaterialResources.getColorStateList(context, textAppearance, 3);
        MaterialResources.getColorStateList(context, textAppearance, 4);
        MaterialResources.getColorStateList(context, textAppearance, 5);
        this.textStyle = textAppearance.getInt(2, 0);
        // Defaults to 1 when unset, which resolveFallbackTypeface maps to sans serif.
        this.fontFamilyIndex = textAppearance.getInt(1, 1);
        // app:fontFamily (Styleables.fontFamily) takes precedence over android:fontFamily (10) when
        // present; fontId and familyName both come from the chosen index.
        int fontIndex = textAppearance.hasValue(Styleables.fontFamily) ? Styleables.fontFamily : 10;
        this.fontId = textAppearance.getResourceId(fontIndex, 0);
        this.familyName = textAppearance.getString(fontIndex);
        textAppearance.getBoolean(14, false);
        this.shadowColor = MaterialResources.getColorStateList(context, textAppearance, 6);
        this.shadowDx = textAppearance.getFloat(7, 0.0f);
        this.shadowDy = textAppearance.getFloat(8, 0.0f);
        this.shadowRadius = textAppearance.getFloat(9, 0.0f);
        textAppearance.recycle();
        TypedArray materialTextAppearance = context.obtainStyledAttributes(styleRes, Styleables.materialTextAppearance);
        this.hasLetterSpacing = materialTextAppearance.hasValue(0);
        this.letterSpacing = materialTextAppearance.getFloat(0, 0.0f);
        materialTextAppearance.recycle();
    }

    public final void resolveFallbackTypeface() {
        String family;

        // The family name is tried first; the generic family chosen by fontFamilyIndex applies
        // only if no typeface exists yet. Example: with familyName null, fontFamilyIndex 2 and
        // textStyle 1, the result is Typeface.create(SERIF, 1), a bold serif.
        if (this.typeface == null && (family = this.familyName) != null) {
            this.typeface = Typeface.create(family, this.textStyle);
        }
        if (this.typeface == null) {
            int familyIndex = this.fontFamilyIndex;
            switch (familyIndex) {
                case 1:
                    this.typeface = Typeface.SANS_SERIF;
                    break;
                case 2:
                    this.typeface = Typeface.SERIF;
                    break;
                case 3:
                    this.typeface = Typeface.MONOSPACE;
                    break;
                default:
                    this.typeface = Typeface.DEFAULT;
                    break;
            }

            this.typeface = Typeface.create(this.typeface, this.textStyle);
        }
    }

    public final Typeface loadTypeface(Context context) {
        if (this.fontLoaded) {
            return this.typeface;
        }
        // A restricted context skips the resource load and goes straight to the fallback.
        if (!context.isRestricted()) {
            try {
                Typeface loaded = ResourceFonts.getFont(context, this.fontId);
                this.typeface = loaded;
                if (loaded != null) {
                    this.typeface = Typeface.create(loaded, this.textStyle);
                }
            } catch (Exception exc) {
                // a missing font falls back below
            }
        }
        // Fills in a typeface only when the resource load produced none or threw.
        resolveFallbackTypeface();
        // Marked loaded even when only the fallback was found, so each later call returns the same
        // typeface without retrying.
        this.fontLoaded = true;
        return this.typeface;
    }

    public final void loadTypefaceAsync(Context context, TextAppearanceFontCallback callback) {
        // Sets a typeface synchronously first. If the resource font is already available it is
        // used, and loadTypeface also sets fontLoaded; otherwise the fallback is used.
        if (isResourceFontAvailable(context)) {
            loadTypeface(context);
        } else {
            resolveFallbackTypeface();
        }
        int resourceId = this.fontId;
        // A fontId of 0 means there is no resource font to wait for, so the fallback is delivered
        // as the final result.
        if (resourceId == 0) {
            this.fontLoaded = true;
        }
        if (this.fontLoaded) {
            // immediate is true because the result is delivered directly from this call, before
            // the method returns.
            callback.onFontRetrieved(this.typeface, true);
            return;
        }
        try {
            // FontLoadCallback stores the loaded typeface on this object and forwards it to
            // callback. If starting the load throws, the reasons below are passed on as given, and
            // fontLoaded is set so no retry happens.
            FontLoadCallback loadCallback = new FontLoadCallback(this, callback);
            if (context.isRestricted()) {
                loadCallback.callbackFailAsync(-4, null);
            } else {
                ResourceFonts.loadFont(context, resourceId, new TypedValue(), 0, loadCallback, false, false);
            }
        } catch (Resources.NotFoundException unused) {
            this.fontLoaded = true;
            callback.onFontRetrievalFailed(1);
        } catch (Exception unused) {
            this.fontLoaded = true;
            callback.onFontRetrievalFailed(-3);
        }
    }

    /**
     * Probes for a resource font without a callback. It returns false for fontId 0, for a
     * restricted context, or when ResourceFonts.loadFont returns null.
     */
    public final boolean isResourceFontAvailable(Context context) {
        Typeface typeface;
        if (this.fontId != 0) {
            if (context.isRestricted()) {
                typeface = null;
            } else {
                typeface = ResourceFonts.loadFont(context, this.fontId, new TypedValue(), 0, null, false, true);
            }
        } else {
            typeface = null;
        }
        return typeface != null;
    }

    public final void applyToPaint(Context context, TextPaint textPaint, TextAppearanceFontCallback callback) {
        applyFontOrFallback(context, textPaint, callback);
        ColorStateList textColor = this.textColor;
        // Color is resolved for the paint's current drawable state, using the list's default color
        // when no state matches. A missing textColor uses a fixed color.
        textPaint.setColor(textColor != null ? textColor.getColorForState(textPaint.drawableState, textColor.getDefaultColor()) : -16777216);
        ColorStateList shadowColor = this.shadowColor;
        int colorForState = shadowColor != null ? shadowColor.getColorForState(textPaint.drawableState, shadowColor.getDefaultColor()) : 0;
        textPaint.setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, colorForState);
    }

    /**
     * When the resource font is not yet available, the fallback is applied at once so text can
     * draw. PaintFontCallback then reapplies the real font to the same paint when the async load
     * finishes.
     */
    public final void applyFontOrFallback(Context context, TextPaint textPaint, TextAppearanceFontCallback callback) {
        if (isResourceFontAvailable(context)) {
            applyTypefaceToPaint(context, textPaint, loadTypeface(context));
        } else {
            resolveFallbackTypeface();
            applyTypefaceToPaint(context, textPaint, this.typeface);
            loadTypefaceAsync(context, new PaintFontCallback(this, context, textPaint, callback));
        }
    }

    public final void applyTypefaceToPaint(Context context, TextPaint textPaint, Typeface typeface) {
        Configuration configuration = context.getResources().getConfiguration();
        Typeface adjusted = TypefaceUtils.maybeCopyWithFontWeightAdjustment(configuration, typeface);
        if (adjusted != null) {
            typeface = adjusted;
        }
        textPaint.setTypeface(typeface);
        // style bits the typeface itself lacks are synthesized on the paint
        int syntheticStyle = (typeface.getStyle() ^ -1) & this.textStyle;
        // Example: a typeface of style 0 with textStyle 3 (bold and italic) gives ~0 & 3 = 3, so
        // both fake bold and a -0.25 skew are set. An already bold typeface (style 1) gives ~1 & 3
        // = 2, so only the skew is set.
        textPaint.setFakeBoldText((syntheticStyle & 1) != 0);
        textPaint.setTextSkewX((syntheticStyle & 2) != 0 ? -0.25f : 0.0f);
        textPaint.setTextSize(this.textSize);

        // Without the attribute, the paint keeps whatever letter spacing it already had.
        if (this.hasLetterSpacing) {
            textPaint.setLetterSpacing(this.letterSpacing);
        }
    }
}
