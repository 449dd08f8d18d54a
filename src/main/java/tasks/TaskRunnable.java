package tasks;

import com.google.android.material.sidesheet.SideSheetBehavior;

/**
 * Moves a side sheet to a state once run: the sheet settles there (kind 1, the only kind, is the
 * settle task of an accessibility action).
 */
public final class TaskRunnable implements Runnable {
    public final int state;
    public final int kind;
    public final SideSheetBehavior sheetBehavior;

    public TaskRunnable(int state, int kind, SideSheetBehavior sheetBehavior) {
        this.state = state;
        this.kind = kind;
        this.sheetBehavior = sheetBehavior;
    }

    @Override
    public void run() {
        sheetBehavior.setState(state);
    }
}
