package shared;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Typeface;

import com.google.android.material.resources.MaterialResources;
import com.google.android.material.resources.TypefaceUtils;

/** Text-appearance helpers of app.typography, on Material's resource utilities. */
public final class FontCache {
    private FontCache() {}

    /** The colour state list at index, resolving theme attributes; null when the style sets none. */
    public static ColorStateList readColorStateList(Context context, TypedArray attributes, int index) {
        return MaterialResources.getColorStateList(context, attributes, index);
    }

    /** typeface re-weighted for the configuration's font weight adjustment, or null when none applies. */
    public static Typeface adjustFontWeight(Configuration configuration, Typeface typeface) {
        return TypefaceUtils.maybeCopyWithFontWeightAdjustment(configuration, typeface);
    }
}
