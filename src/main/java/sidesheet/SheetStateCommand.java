package sidesheet;

import android.view.View;
import android.view.ViewParent;

import androidx.activity.IntEnums;

import com.google.android.material.sidesheet.SideSheetBehavior;

import java.util.WeakHashMap;

import tasks.TaskRunnable;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;

/**
 * Applies a fixed state to the stored SideSheetBehavior when performed; the view passed to perform
 * is the sheet.
 */
public final class SheetStateCommand implements AccessibilityViewCommand {
    public final int state;

    @Override
    public final boolean perform(final View view, CommandArguments arguments) {
        SideSheetBehavior sideSheetBehavior = this.sheetBehavior;
        sideSheetBehavior.getClass();
        int i = this.state;
        // States 1 and 2 are rejected with IllegalArgumentException, and the message names them
        // DRAGGING and SETTLING, so callers may only request other values.
        if (i == 1 || i == 2) {
            throw new IllegalArgumentException(IntEnums.concat(new StringBuilder("STATE_"), i == 1 ? "DRAGGING" : "SETTLING", " should not be set externally."));
        }
        if (view != null) {
            final View view2 = view;
            final TaskRunnable settleTask = new TaskRunnable(i, 1, sideSheetBehavior);
            ViewParent parent = view2.getParent();
            boolean z;
            // The settle task is posted only when the parent has a layout pending and the view is
            // attached; otherwise it runs at once on this call.
            if (parent != null && parent.isLayoutRequested()) {
                z = ViewCompat.isAttachedToWindow(view2);
            } else {
                z = false;
            }
            if (z) {
                view2.post(settleTask);
            } else {
                settleTask.run();
            }
        } else {
            // With no sheet view there is no view to move, so the state goes straight to
            // setState(i).
            sideSheetBehavior.setState(i);
        }
        // Always reports handled, including when only setState(i) ran.
        return true;
    }

    public SheetStateCommand(SideSheetBehavior sideSheetBehavior, int i) {
        this.sheetBehavior = sideSheetBehavior;
        this.state = i;
    }

    public final SideSheetBehavior sheetBehavior;
}
