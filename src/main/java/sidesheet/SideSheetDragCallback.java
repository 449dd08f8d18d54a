package sidesheet;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.math.MathUtils;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.sidesheet.SideSheetCallback;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import support.CallbackBase;

/**
 * Drag callback for the side sheet. Movement is horizontal only, and the release decision settles
 * to state 3 or 5.
 * In the comments, h is the behaviour's state, o its sheet view, m and f() the parent's width
 * (the hidden offset), a.c() and c() the expanded offset, and g its draggable flag.
 */
public final class SideSheetDragCallback extends CallbackBase {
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
    public final boolean tryCaptureView(View view, int i) {
        SideSheetBehavior sideSheetBehavior = this.sheetBehavior;
        // Nothing is captured while h is 1 or this callback drives a drag. Otherwise only the view
        // held by o can be captured, so no other child is ever dragged.
        if (sideSheetBehavior.getState() == 1 || dragging) {
            return false;
        }
        Reference reference = new WeakReference(isSheet(view) ? view : null);
        return reference != null && reference.get() == view;
    }

    @Override
    public final void onViewPositionChanged(View view, int i, int i2) {
        Reference reference = new WeakReference(this.sheetBehavior.getCoplanarSiblingView());
        View view2 = reference != null ? (View) reference.get() : null;
        if (view2 != null) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view2.getLayoutParams();
            if (marginLayoutParams != null) {
                int left = view.getLeft();
                view.getRight();
                int i3 = parentWidth(view);
                // The margin changes only when left is at or before m. For example, m = 300 and
                // left = 120 give rightMargin 180. The layout params are reassigned either way.
                if (left <= i3) {
                    marginLayoutParams.rightMargin = i3 - left;
                }
                view2.setLayoutParams(marginLayoutParams);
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
    public final void onViewDragStateChanged(int i) {
        SideSheetBehavior sideSheetBehavior;
        dragging = false;
        // Drag state 1 (dragging) is passed on only while the sheet is draggable.
        if (i == 1 && (sideSheetBehavior = this.sheetBehavior).isDraggable()) {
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
    public final int clampViewPositionHorizontal(View view, int i) {
        SideSheetBehavior sideSheetBehavior = this.sheetBehavior;
        // Keeps the horizontal position between a.c() and m.
        return MathUtils.clamp(i, sideSheetBehavior.getExpandedOffset(), parentWidth(view));
    }

    @Override
    public final int clampViewPositionVertical(View view, int i) {
        // Returning the current top keeps the view from moving vertically.
        return view.getTop();
    }

    @Override
    public final void onViewReleased(View view, float f, float f2) {
        int i;
        SideSheetBehavior sideSheetBehavior = this.sheetBehavior;
        // A negative x velocity always settles to 3, whatever the position.
        if (f < 0.0f) {
            i = 3;
        } else {
            float right = view.getRight();
            boolean z = Math.abs(sideSheetBehavior.getHideFriction() * f + right) > 0.5f;
            if (z) {
                boolean z2;
                if (Math.abs(f) > Math.abs(f2)) {
                    z2 = f > 500;
                } else {
                    z2 = false;
                }
                // Without a mostly horizontal f over 500, the position decides. For example, f() = 400
                // and c() = 100 give a threshold of 150, and a left of 160 picks 5.
                if (!z2 && !(view.getLeft() > (parentWidth(view) - sideSheetBehavior.getExpandedOffset()) / 2)) {
                    i = 3;
                } else {
                    i = 5;
                }
            } else if (f == 0.0f || !(Math.abs(f) > Math.abs(f2))) {
                // Settle towards whichever edge is closer.
                int left = view.getLeft();
                // On a tie the result is 5, because 3 needs a strictly smaller distance to c().
                if (Math.abs(left - sideSheetBehavior.getExpandedOffset()) < Math.abs(left - parentWidth(view))) {
                    i = 3;
                } else {
                    i = 5;
                }
            } else {
                // A positive, horizontally dominant velocity that failed the test above settles to
                // 5.
                i = 5;
            }
        }
        sideSheetBehavior.setState(i);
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
