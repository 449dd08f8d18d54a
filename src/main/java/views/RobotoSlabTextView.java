/*
 * TextView that always draws with Roboto Slab Regular: setTypeface drops its argument and uses
 * FontCache.slabTypeface, which is read from assets on the first call.
 */
package views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import runtime.FontCache;

public class RobotoSlabTextView extends TextView {
	
	@Override
	public void setTypeface(Typeface tf) {
		Context context = getContext();
		if (FontCache.slabTypeface == null) {
			FontCache.slabTypeface =
					Typeface.createFromAsset(context.getAssets(), "fonts/RobotoSlab-Regular.ttf");
		}
		super.setTypeface(FontCache.slabTypeface);
	}
	
	public RobotoSlabTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
}
