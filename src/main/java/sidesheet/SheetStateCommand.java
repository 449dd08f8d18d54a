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
        int targetState = this.state;
        // States 1 and 2 are rejected with IllegalArgumentException, and the message names them
        // DRAGGING and SETTLING, so callers may only request other values.
        if (targetState == 1 || targetState == 2) {
            throw new IllegalArgumentException(IntEnums.concat(new StringBuilder("STATE_"), targetState == 1 ? "DRAGGING" : "SETTLING", " should not be set externally."));
        }
        if (view != null) {
            final TaskRunnable settleTask = new TaskRunnable(targetState, 1, sideSheetBehavior);
            ViewParent parent = view.getParent();
            boolean postAfterLayout;
            // The settle task is posted only when the parent has a layout pending and the view is
            // attached; otherwise it runs at once on this call.
            if (parent != null && parent.isLayoutRequested()) {
                postAfterLayout = ViewCompat.isAttachedToWindow(view);
            } else {
                postAfterLayout = false;
            }
            if (postAfterLayout) {
                view.post(settleTask);
            } else {
                settleTask.run();
            }
        } else {
            // With no sheet view there is no view to move, so the state goes straight to
            // setState(targetState).
            sideSheetBehavior.setState(targetState);
        }
        // Always reports handled, including when only setState(targetState) ran.
        return true;
    }

    public SheetStateCommand(SideSheetBehavior sideSheetBehavior, int state) {
        this.sheetBehavior = sideSheetBehavior;
        this.state = state;
    }

    public final SideSheetBehavior sheetBehavior;
}
