package lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;

import app.typography.CrashCallback;
import app.typography.TextStyleAttributes;
import app.typography.TypefaceApplier;

import com.google.android.material.resources.TextAppearanceFontCallback;

import com.google.android.material.internal.CollapsingTextHelper;
import com.zoho.revenueforecaster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A text appearance style read, its font resolved and applied to a TextPaint. */
@RunWith(RobolectricTestRunner.class)
public class TextAppearanceTest {
    private final Context context =
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    /** Bold, sans-serif-medium (as app:fontFamily and android:fontFamily), letter spaced. */
    private static final int BADGE = R.style.Base_TextAppearance_MaterialComponents_Badge;

    /** Records what a font callback hears. */
    static final class Heard extends TextAppearanceFontCallback {
        Typeface typeface;
        Boolean immediate;
        int failure;

        @Override
        public void onFontRetrieved(Typeface typeface, boolean immediate) {
            this.typeface = typeface;
            this.immediate = immediate;
        }

        @Override
        public void onFontRetrievalFailed(int reason) {
            failure = reason;
        }
    }

    @Test
    public void aStyleIsReadAndAppliedToThePaintWithItsFallbackFont() {
        TextStyleAttributes style = new TextStyleAttributes(context, BADGE);
        float size = context.getResources().getDimension(com.google.android.material.R.dimen.mtrl_badge_text_size);
        assertEquals(size, style.textSize, 0.01F);
        assertEquals(Typeface.BOLD, style.textStyle);
        assertEquals("sans-serif-medium", style.familyName);
        assertEquals(0, style.fontId);
        assertTrue(style.hasLetterSpacing);

        TextPaint paint = new TextPaint();
        Heard heard = new Heard();
        style.applyToPaint(context, paint, heard);

        assertEquals(size, paint.getTextSize(), 0.01F);
        assertEquals(0.0892857143F, paint.getLetterSpacing(), 0.000001F);
        assertEquals(style.textColor.getDefaultColor(), paint.getColor());
        // Not a font resource: the family's fallback is final and the caller hears it at once.
        assertSame(style.typeface, heard.typeface);
        assertSame(heard.typeface, paint.getTypeface());
        assertEquals(Boolean.TRUE, heard.immediate);
        assertSame(style.typeface, style.loadTypeface(context));
    }

    @Test
    public void aLoadedFontGoesToTheHelpersTypefaceUnlessCancelled() {
        CollapsingTextHelper helper = new CollapsingTextHelper(new View(context));
        TypefaceApplier collapsed = new TypefaceApplier(new CrashCallback(0, helper), Typeface.SERIF);
        TypefaceApplier expanded = new TypefaceApplier(new CrashCallback(1, helper), Typeface.SERIF);

        collapsed.onFontRetrieved(Typeface.MONOSPACE, false);
        assertSame(Typeface.MONOSPACE, helper.getCollapsedTypeface());
        // A failed load puts the fallback given at construction in place.
        expanded.onFontRetrievalFailed(-3);
        assertSame(Typeface.SERIF, helper.getExpandedTypeface());

        collapsed.cancelled = true;
        collapsed.onFontRetrieved(Typeface.SANS_SERIF, false);
        assertSame(Typeface.MONOSPACE, helper.getCollapsedTypeface());
    }
}
