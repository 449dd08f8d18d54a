/*
 * Text view whose setTypeface ignores its argument and sets Roboto Bold. The font is loaded from
 * assets on first use into the static FontCache.boldTypeface and reused by later calls from any
 * instance.
 */
package views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import runtime.FontCache;

public class RobotoBoldTextView extends AppCompatTextView {
    @Override
    public void setTypeface(Typeface tf) {
        Context context = getContext();
        if (FontCache.boldTypeface == null) {
            FontCache.boldTypeface =
                    Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
        }
        super.setTypeface(FontCache.boldTypeface);
    }

    public RobotoBoldTextView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }
}
