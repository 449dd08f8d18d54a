/*
 * Runs a SideSheetBehavior on a 200px-wide sheet with end gravity, inside a 320 by 400
 * CoordinatorLayout. The sheet is driven through SideSheetDragCallback and SheetStateCommand.
 * setUp attaches the sheet with the behavior already expanded, lets the main looper run, then
 * wraps the behavior in the drag callback every test uses. settle() moves the looper clock forward
 * so animations and posted layouts finish before each check. The tests cover flings, view capture
 * and clamping, listener calls, a real touch drag through ViewDragHelper, and the accessibility
 * command.
 */
package lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.customview.widget.ViewDragHelper;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.sidesheet.SideSheetCallback;
import com.zoho.revenueforecaster.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sidesheet.SheetStateCommand;
import sidesheet.SideSheetDragCallback;

/** Side sheet drags and state changes, through SideSheetBehavior's public API. */
@RunWith(RobolectricTestRunner.class)
public class SideSheetTest {
    private CoordinatorLayout parent;
    private View sheet;
    private View other;
    private SideSheetBehavior<View> behavior;
    private SideSheetDragCallback drag;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new CoordinatorLayout(new ContextThemeWrapper(activity, R.style.AppTheme));
        other = new View(activity);
        parent.addView(other, new CoordinatorLayout.LayoutParams(100, 100));
        behavior = new SideSheetBehavior<>(parent.getContext(), null);
        // The state is set before the sheet is attached, so the first layout places it expanded at
        // 320 − 200 = 120.
        behavior.setState(SideSheetBehavior.STATE_EXPANDED);
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(200, -1);
        params.setBehavior(behavior);
        params.gravity = Gravity.END;
        sheet = new View(activity);
        parent.addView(sheet, params);
        // The 320 by 400 content size sets the parent's width, and with it the hidden offset of
        // 320.
        activity.setContentView(parent, new FrameLayout.LayoutParams(320, 400));
        settle();
        drag = new SideSheetDragCallback(behavior);
    }

    /**
     * Fifty steps of 20ms move the looper clock one second, running whatever comes due at each
     * step.
     */
    private static void settle() {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void flingRightHidesTheSheetAndFlingLeftExpandsIt() {
        assertEquals(SideSheetBehavior.STATE_EXPANDED, behavior.getState());
        assertEquals(120, sheet.getLeft());

        // A 1000 px/s fling to the right starts settling toward hidden; the state changes only
        // once settle() runs the animation.
        drag.onViewReleased(sheet, 1000F, 0F);
        assertEquals(SideSheetBehavior.STATE_SETTLING, behavior.getState());
        settle();
        assertEquals(SideSheetBehavior.STATE_HIDDEN, behavior.getState());
        assertEquals(320, sheet.getLeft());

        // A fling to the left brings the sheet back to expanded, with its left edge at 120.
        drag.onViewReleased(sheet, -500F, 0F);
        settle();
        assertEquals(SideSheetBehavior.STATE_EXPANDED, behavior.getState());
        assertEquals(120, sheet.getLeft());

        // A sheet 300 wide is left of its halfway mark (150) when expanded: the fling alone hides it.
        sheet.getLayoutParams().width = 300;
        sheet.requestLayout();
        settle();
        // Worked: 320 − 300 = 20.
        assertEquals(20, sheet.getLeft());
        drag.onViewReleased(sheet, 1000F, 0F);
        settle();
        assertEquals(SideSheetBehavior.STATE_HIDDEN, behavior.getState());
    }

    @Test
    public void onlyTheSheetIsCapturedAndItMovesBetweenItsTwoOffsets() {
        // Only the sheet is captured, so the other child cannot be dragged.
        assertTrue(drag.tryCaptureView(sheet, 0));
        assertFalse(drag.tryCaptureView(other, 0));
        // The left edge stays between expanded 120 and hidden 320: 50 is raised to 120, and 400 is
        // lowered to 320.
        assertEquals(120, drag.clampViewPositionHorizontal(sheet, 50, -70));
        assertEquals(320, drag.clampViewPositionHorizontal(sheet, 400, 280));
        // The vertical clamp returns the current top, so the sheet never moves vertically.
        assertEquals(sheet.getTop(), drag.clampViewPositionVertical(sheet, 90, 90));
        // The horizontal drag range reported matches the 320 hidden offset.
        assertEquals(320, drag.getViewHorizontalDragRange(sheet));
    }

    @Test
    public void dragListenersHearTheSlideOffset() {
        float[] slide = {-1F};
        int[] state = {0};
        // callbacks is a public list on the drag callback, so a listener can be added without
        // going through the behavior.
        drag.callbacks.add(new SideSheetCallback() {
            @Override
            public void onStateChanged(View sheetView, int newState) {
                state[0] = newState;
            }

            @Override
            public void onSlide(View sheetView, float slideOffset) {
                slide[0] = slideOffset;
            }
        });
        drag.onViewCaptured(sheet, 0);
        // Drag state 1 reaches the listener as the same value, 1.
        drag.onViewDragStateChanged(1);
        assertEquals(1, state[0]);

        sheet.offsetLeftAndRight(100); // left 220, halfway between 120 and 320
        // Worked: a left edge of 220 is halfway between 120 and 320, so the slide offset is 0.5.
        drag.onViewPositionChanged(sheet, 220, 0, 100, 0);
        assertEquals(0.5F, slide[0], 0.001F);
    }

    @Test
    public void aSecondPointerIsRefusedDuringADragAndTheSheetIsCapturedAgainAfterIt() {
        // ViewDragHelper feeds real touch events on the parent into the same callback.
        ViewDragHelper helper = ViewDragHelper.create(parent, drag);
        long down = SystemClock.uptimeMillis();
        // Worked: the press at x 200 lands inside the sheet (120–320), and the 30px move drags its
        // left edge to 150.
        helper.processTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 200, 50, 0));
        helper.processTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 230, 50, 0));
        assertEquals(ViewDragHelper.STATE_DRAGGING, helper.getViewDragState());
        assertEquals(150, sheet.getLeft());
        // A second pointer is refused while the first one drags.
        assertFalse(drag.tryCaptureView(sheet, 1));

        helper.processTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 230, 50, 0));
        settle();
        // After the up event and settle(), the sheet can be captured again.
        assertTrue(drag.tryCaptureView(sheet, 0));
    }

    @Test
    public void theAccessibilityCommandSettlesTheSheetAndRejectsTransientStates() {
        // perform returns true, and the sheet settles hidden once the looper runs.
        assertTrue(new SheetStateCommand(behavior, SideSheetBehavior.STATE_HIDDEN).perform(sheet, null));
        settle();
        assertEquals(SideSheetBehavior.STATE_HIDDEN, behavior.getState());

        // Dragging is a transient state, so the command throws instead of settling to it.
        assertThrows(IllegalArgumentException.class,
                () -> new SheetStateCommand(behavior, SideSheetBehavior.STATE_DRAGGING).perform(sheet, null));
    }
}
