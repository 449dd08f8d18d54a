package sidesheet;

import android.view.View;
import android.view.ViewGroup;

import androidx.activity.e_2;

import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.Reference;
import java.util.Iterator;
import java.util.Set;

import support.CallbackBase;

import util.FontCache;

/**
 * Drag callback for the side sheet. Movement is horizontal only, and the release decision settles
 * to state 3 or 5.
 */
public final class SideSheetDragCallback extends CallbackBase {
    public final SideSheetBehavior sheetBehavior;

    public SideSheetDragCallback(SideSheetBehavior sideSheetBehavior) {
        this.sheetBehavior = sideSheetBehavior;
    }

    @Override
    public final boolean tryCaptureView(View view, int i) {
        SideSheetBehavior sideSheetBehavior = this.sheetBehavior;
        // Nothing is captured while h is 1. Otherwise only the view held by o can be captured, so
        // no other child is ever dragged.
        if (sideSheetBehavior.h == 1) {
            return false;
        }
        Reference reference = sideSheetBehavior.o;
        return reference != null && reference.get() == view;
    }

    @Override
    public final void onViewPositionChanged(View view, int i, int i2) {
        Reference reference = this.sheetBehavior.p;
        View view2 = reference != null ? (View) reference.get() : null;
        if (view2 != null) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view2.getLayoutParams();
            if (marginLayoutParams != null) {
                com.google.android.material.appbar.b_2 delegate = this.sheetBehavior.a;
                int left = view.getLeft();
                view.getRight();
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) delegate.f;
                int i3 = sideSheetBehavior.m;
                // The margin changes only when left is at or before m. For example, m = 300 and
                // left = 120 give rightMargin 180. The layout params are reassigned either way.
                if (left <= i3) {
                    marginLayoutParams.rightMargin = i3 - left;
                }
                view2.setLayoutParams(marginLayoutParams);
            }
        }
        Set set = this.sheetBehavior.t;
        if (!set.isEmpty()) {
            com.google.android.material.appbar.b_2 delegate = this.sheetBehavior.a;
            delegate.f();
            delegate.c();
            Iterator it = set.iterator();
            if (it.hasNext()) {
                e_2.n(it.next());
                throw null;
            }
        }
    }

    @Override
    public final void onViewDragStateChanged(int i) {
        SideSheetBehavior sideSheetBehavior;
        // Drag state 1 is forwarded as s(1) only when g is set.
        if (i == 1 && (sideSheetBehavior = this.sheetBehavior).g) {
            sideSheetBehavior.s(1);
        }
    }

    @Override
    public final int getViewHorizontalDragRange(View view) {
        return this.sheetBehavior.m;
    }

    @Override
    public final int clampViewPositionHorizontal(View view, int i) {
        SideSheetBehavior sideSheetBehavior = this.sheetBehavior;
        // Keeps the horizontal position between a.c() and m.
        return FontCache.clamp(i, sideSheetBehavior.a.c(), sideSheetBehavior.m);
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
        com.google.android.material.appbar.b_2 delegate = sideSheetBehavior.a;
        delegate.getClass();
        // A negative x velocity always settles to 3, whatever the position.
        if (f < 0.0f) {
            i = 3;
        } else {
            float right = view.getRight();
            boolean z = Math.abs(((SideSheetBehavior) delegate.f).k * f + right) > 0.5f;
            ((SideSheetBehavior) delegate.f).getClass();
            if (z) {
                boolean z2;
                if (Math.abs(f) > Math.abs(f2)) {
                    ((SideSheetBehavior) delegate.f).getClass();
                    z2 = f2 > 500;
                } else {
                    z2 = false;
                }
                // Without the f2 test, the position decides. For example, f() = 400 and c() = 100
                // give a threshold of 150, and a left of 160 picks 5.
                if (!z2 && !(view.getLeft() > (delegate.f() - delegate.c()) / 2)) {
                    i = 3;
                } else {
                    i = 5;
                }
            } else if (f == 0.0f || !(Math.abs(f) > Math.abs(f2))) {
                // Settle towards whichever edge is closer.
                int left = view.getLeft();
                // On a tie the result is 5, because 3 needs a strictly smaller distance to c().
                if (Math.abs(left - delegate.c()) < Math.abs(left - delegate.f())) {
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
        sideSheetBehavior.t(view, i, true);
    }
}
