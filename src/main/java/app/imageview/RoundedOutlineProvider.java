package app.imageview;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

import shape.ElevationDrawable;

import com.google.android.material.imageview.ShapeableImageView;

/**
 * {@link ViewOutlineProvider} that takes its outline from the shape of a ShapeableImageView.
 */
public final class RoundedOutlineProvider extends ViewOutlineProvider {
	/**
	 * A Rect that is used to keep the bounds of the contents of the ShapeableImageView View.
	 */
	public final Rect bounds = new Rect();
	public final ShapeableImageView view;
	
	public RoundedOutlineProvider(ShapeableImageView shapeableView) {
		this.view = shapeableView;
	}
	
	@Override
	public final void getOutline(View view, Outline outline) {
		// Leaves the outline unchanged while view.p is null.
		if (this.view.p == null) {
			return;
		}
		
		// view.o is created once, on first need, and reused on later calls.
		if (this.view.o == null) {
			this.view.o = new ElevationDrawable(this.view.p);
		}
		
		// Rounds view.i into the shared bounds Rect, so no Rect is allocated per outline request.
		this.view.i.round(bounds);
		this.view.o.setBounds(bounds);
		this.view.o.getOutline(outline);
	}
}
