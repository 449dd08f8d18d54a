/*
 * AppCompat text view that replaces any typeface passed to setTypeface with Roboto Regular. The
 * font is loaded on first need and cached in the static FontCache.regularTypeface for every later
 * call.
 */
package views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import runtime.FontCache;

public class RobotoRegularTextView extends AppCompatTextView {
	@Override
	public void setTypeface(Typeface tf) {
		Context context = getContext();
		if (FontCache.regularTypeface == null) {
			FontCache.regularTypeface =
					Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
		}
		super.setTypeface(FontCache.regularTypeface);
	}
	
	public RobotoRegularTextView(final Context ctx) {
		// The one-argument form passes null attributes to the two-argument super constructor.
		super(ctx, null);
	}
	
	public RobotoRegularTextView(final Context ctx, final AttributeSet attrs) {
		super(ctx, attrs);
	}
}
