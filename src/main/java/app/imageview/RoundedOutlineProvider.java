package app.imageview;

import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.shape.MaterialShapeDrawable;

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
	/** The view's content rect, inside its padding. */
	public final RectF destination = new RectF();
	/** Draws the view's shape; made on the first outline request. */
	public MaterialShapeDrawable shadowDrawable;
	
	public RoundedOutlineProvider(ShapeableImageView shapeableView) {
		this.view = shapeableView;
	}
	
	@Override
	public final void getOutline(View view, Outline outline) {
		// Leaves the outline unchanged while the view has no shape appearance model.
		if (this.view.getShapeAppearanceModel() == null) {
			return;
		}
		
		// shadowDrawable is created once, on first need, and reused on later calls.
		if (this.shadowDrawable == null) {
			this.shadowDrawable = new MaterialShapeDrawable(this.view.getShapeAppearanceModel());
		}
		this.shadowDrawable.setShapeAppearanceModel(this.view.getShapeAppearanceModel());
		destination.set(view.getPaddingLeft(), view.getPaddingTop(),
				view.getWidth() - view.getPaddingRight(), view.getHeight() - view.getPaddingBottom());
		// Rounds destination into the shared bounds Rect, so no Rect is allocated per outline request.
		this.destination.round(bounds);
		this.shadowDrawable.setBounds(bounds);
		this.shadowDrawable.getOutline(outline);
	}
}
