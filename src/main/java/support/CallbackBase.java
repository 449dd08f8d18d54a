package support;

import android.view.View;

import androidx.customview.widget.ViewDragHelper;

/**
 * A ViewDragHelper callback whose position hooks take no dx/dy deltas: subclasses override the
 * short forms, which the helper's full forms call.
 */
public abstract class CallbackBase extends ViewDragHelper.Callback {

    public void onViewPositionChanged(View changedView, int left, int top) {}

    /** The default keeps the view at x 0, as ViewDragHelper's does. */
    public int clampViewPositionHorizontal(View child, int left) {
        return 0;
    }

    /** The default keeps the view at y 0, as ViewDragHelper's does. */
    public int clampViewPositionVertical(View child, int top) {
        return 0;
    }

    @Override
    public final void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        onViewPositionChanged(changedView, left, top);
    }

    @Override
    public final int clampViewPositionHorizontal(View child, int left, int dx) {
        return clampViewPositionHorizontal(child, left);
    }

    @Override
    public final int clampViewPositionVertical(View child, int top, int dy) {
        return clampViewPositionVertical(child, top);
    }
}
