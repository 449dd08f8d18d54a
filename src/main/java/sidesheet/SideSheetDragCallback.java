package sidesheet;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.math.MathUtils;
import androidx.customview.widget.ViewDragHelper;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.sidesheet.SideSheetCallback;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Drag callback for the side sheet. Movement is horizontal only, and the release decision settles
 * to state 3 or 5.
 */
public final class SideSheetDragCallback extends ViewDragHelper.Callback {
    public final SideSheetBehavior sheetBehavior;
    /** Told of each slide and of the start of a drag (the behaviour's own callbacks are private to it). */
    public final Set<SideSheetCallback> callbacks = new LinkedHashSet<>();
    /** The sheet being dragged. */
    private View capturedView;
    /** True from drag state 1 until any other drag state: the behaviour's own state never becomes 1. */
    private boolean dragging;

    public SideSheetDragCallback(SideSheetBehavior sideSheetBehavior) {
        this.sheetBehavior = sideSheetBehavior;
    }

    @Override
    public final boolean tryCaptureView(View view, int pointerId) {
        SideSheetBehavior sideSheetBehavior = this.sheetBehavior;
        // Nothing is captured while the state is 1 or this callback drives a drag. Otherwise only the
        // sheet's view can be captured, so no other child is ever dragged.
        if (sideSheetBehavior.getState() == 1 || dragging) {
            return false;
        }
        Reference reference = new WeakReference(isSheet(view) ? view : null);
        return reference != null && reference.get() == view;
    }

    @Override
    public final void onViewPositionChanged(View view, int left, int top, int dx, int dy) {
        Reference reference = new WeakReference(this.sheetBehavior.getCoplanarSiblingView());
        View siblingView = reference != null ? (View) reference.get() : null;
        if (siblingView != null) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) siblingView.getLayoutParams();
            if (marginLayoutParams != null) {
                int viewLeft = view.getLeft();
                view.getRight();
                int width = parentWidth(view);
                // The margin changes only when left is at or before the parent's width. For example, a
                // width of 300 and left = 120 give rightMargin 180. The layout params are reassigned either way.
                if (viewLeft <= width) {
                    marginLayoutParams.rightMargin = width - viewLeft;
                }
                siblingView.setLayoutParams(marginLayoutParams);
            }
        }
        Set set = this.callbacks;
        if (!set.isEmpty()) {
            // 0 when the sheet is hidden at the parent's right edge, 1 when fully expanded.
            int hiddenOffset = parentWidth(view);
            float slideOffset = (float) (hiddenOffset - view.getLeft())
                    / (hiddenOffset - this.sheetBehavior.getExpandedOffset());
            Iterator it = set.iterator();
            while (it.hasNext()) {
                ((SideSheetCallback) it.next()).onSlide(view, slideOffset);
            }
        }
    }

    @Override
    public final void onViewDragStateChanged(int dragState) {
        SideSheetBehavior sideSheetBehavior;
        dragging = false;
        // Drag state 1 (dragging) is passed on only while the sheet is draggable.
        if (dragState == 1 && (sideSheetBehavior = this.sheetBehavior).isDraggable()) {
            dragging = true;
            // SideSheetBehavior keeps STATE_DRAGGING to itself (setState rejects it), so only this
            // callback's listeners hear of it.
            for (SideSheetCallback callback : callbacks) {
                callback.onStateChanged(capturedView, 1);
            }
        }
    }

    @Override
    public final int getViewHorizontalDragRange(View view) {
        return parentWidth(view);
    }

    @Override
    public final int clampViewPositionHorizontal(View view, int left, int dx) {
        SideSheetBehavior sideSheetBehavior = this.sheetBehavior;
        // Keeps the horizontal position between the expanded offset and the parent's width.
        return MathUtils.clamp(left, sideSheetBehavior.getExpandedOffset(), parentWidth(view));
    }

    @Override
    public final int clampViewPositionVertical(View view, int top, int dy) {
        // Returning the current top keeps the view from moving vertically.
        return view.getTop();
    }

    @Override
    public final void onViewReleased(View view, float xVelocity, float yVelocity) {
        int targetState;
        SideSheetBehavior sideSheetBehavior = this.sheetBehavior;
        // A negative x velocity always settles to 3, whatever the position.
        if (xVelocity < 0.0f) {
            targetState = 3;
        } else {
            float right = view.getRight();
            boolean hide = Math.abs(sideSheetBehavior.getHideFriction() * xVelocity + right) > 0.5f;
            if (hide) {
                boolean significantSwipe;
                if (Math.abs(xVelocity) > Math.abs(yVelocity)) {
                    significantSwipe = xVelocity > 500;
                } else {
                    significantSwipe = false;
                }
                // Without a mostly horizontal xVelocity over 500, the position decides. For example, a parent width
                // of 400 and an expanded offset of 100 give a threshold of 150, and a left of 160 picks 5.
                if (!significantSwipe && !(view.getLeft() > (parentWidth(view) - sideSheetBehavior.getExpandedOffset()) / 2)) {
                    targetState = 3;
                } else {
                    targetState = 5;
                }
            } else if (xVelocity == 0.0f || !(Math.abs(xVelocity) > Math.abs(yVelocity))) {
                // Settle towards whichever edge is closer.
                int left = view.getLeft();
                // On a tie the result is 5, because 3 needs a strictly smaller distance to the expanded offset.
                if (Math.abs(left - sideSheetBehavior.getExpandedOffset()) < Math.abs(left - parentWidth(view))) {
                    targetState = 3;
                } else {
                    targetState = 5;
                }
            } else {
                // A positive, horizontally dominant velocity that failed the test above settles to
                // 5.
                targetState = 5;
            }
        }
        sideSheetBehavior.setState(targetState);
    }

    @Override
    public final void onViewCaptured(View capturedChild, int activePointerId) {
        capturedView = capturedChild;
    }

    /** The sheet's view is the child whose CoordinatorLayout params hold this behaviour. */
    private boolean isSheet(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        return params instanceof CoordinatorLayout.LayoutParams
                && ((CoordinatorLayout.LayoutParams) params).getBehavior() == sheetBehavior;
    }

    /** The hidden offset of a right-edge sheet: its parent's width. */
    private static int parentWidth(View view) {
        ViewParent parent = view.getParent();
        return parent instanceof View ? ((View) parent).getWidth() : 0;
    }
}
