package styles;

import com.google.android.material.R;

/** The attribute sets app.typography reads from a text appearance style. */
public final class Styleables {
    private Styleables() {}

    /** android:textSize, typeface, textStyle, textColor, ... fontFamily, textAllCaps (Material's order). */
    public static final int[] textAppearance = R.styleable.TextAppearance;

    /** Index of app:fontFamily in textAppearance (its place depends on the attr ids aapt gives). */
    public static final int fontFamily = R.styleable.TextAppearance_fontFamily;

    /** android:letterSpacing first. */
    public static final int[] materialTextAppearance = R.styleable.MaterialTextAppearance;
}
