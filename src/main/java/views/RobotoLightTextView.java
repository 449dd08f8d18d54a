/*
 * Plain TextView whose setTypeface discards the given typeface and sets Roboto Light instead. The
 * font is created from assets once, then shared across instances through the static
 * FontCache.lightTypeface.
 */
package views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import runtime.FontCache;

public class RobotoLightTextView extends TextView {
	@Override
	public void setTypeface(final Typeface typeface) {
		Context ctx = getContext();
		if (FontCache.lightTypeface == null) {
			FontCache.lightTypeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/Roboto-Light.ttf");
		}
		super.setTypeface(FontCache.lightTypeface);
	}
	
	public RobotoLightTextView(final Context ctx) {
		super(ctx);
	}
	
	public RobotoLightTextView(Context ctx , AttributeSet attrs) {
		super(ctx , attrs);
	}
}
