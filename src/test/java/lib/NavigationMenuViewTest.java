/*
 * Measures and lays out NavigationMenuView rows at hdpi, where 1dp is 1.5px. menuView wires a
 * MenuBuilder, a NavigationBarPresenter and the view together, the way the navigation bar does, so
 * the view builds one child per menu item. Every test measures at exactly 1003 by 168 and then
 * checks each child's measured width. The tests cover equal splitting in labelled mode, the cap on
 * active width, and shifting mode with a wider selected item. The last test checks placement from
 * the left in LTR and from the right in RTL.
 */
package lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.view.View.MeasureSpec;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.view.menu.MenuBuilder;

import app.navigation.NavigationMenuView;

import com.google.android.material.navigation.NavigationBarPresenter;
import com.google.android.material.navigation.NavigationBarView;
import com.zoho.revenueforecaster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The bottom-navigation menu row, built from a menu the way the navigation bar's presenter does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hdpi") // active item max width 168dp = 252px, above a quarter of 1003
public class NavigationMenuViewTest {

    /**
     * Presenter and view point at each other before the menu adds the presenter;
     * updateMenuView(true) then builds the children.
     */
    private static NavigationMenuView menuView(int items) {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        NavigationMenuView view = new NavigationMenuView(context);
        NavigationBarPresenter presenter = new NavigationBarPresenter();
        MenuBuilder menu = new MenuBuilder(context);
        for (int i = 0; i < items; i++) {
            menu.add(0, i, i, "Item " + i);
        }
        presenter.setMenuView(view);
        view.setPresenter(presenter);
        menu.addMenuPresenter(presenter);
        presenter.updateMenuView(true);
        return view;
    }

    /**
     * The height is fixed at 168px, so only the width changes between tests.
     */
    private static void measure(View view, int width) {
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(168, MeasureSpec.EXACTLY));
    }

    /**
     * Reads the width the child was measured at, before any layout.
     */
    private static int width(NavigationMenuView view, int child) {
        return view.getChildAt(child).getMeasuredWidth();
    }

    @Test
    public void equalModeSplitsTheWidthAndGivesLeftoverPixelsFromTheStart() {
        NavigationMenuView view = menuView(4);
        view.setLabelVisibilityMode(NavigationBarView.LABEL_VISIBILITY_LABELED);

        // Worked: 1003 / 4 is 250 with 3 left over, so the first three items get 251 and the last
        // one 250.
        measure(view, 1003);

        assertEquals(4, view.getChildCount());
        assertEquals(251, width(view, 0));
        assertEquals(251, width(view, 1));
        assertEquals(251, width(view, 2));
        assertEquals(250, width(view, 3));
        assertEquals(1003, view.getMeasuredWidth());
    }

    @Test
    public void equalModeCapsItemsAtTheActiveMaxWidth() {
        // Three items would get 334px each, more than the 252px cap, so the cap sets their width.
        NavigationMenuView view = menuView(3);
        view.setLabelVisibilityMode(NavigationBarView.LABEL_VISIBILITY_LABELED);

        measure(view, 1003);

        // 252 each; the 247 px left over give one pixel to each item only.
        assertEquals(253, width(view, 0));
        assertEquals(253, width(view, 2));
        // Worked: 3 × 253 = 759, so the row is narrower than the 1003 it was offered.
        assertEquals(759, view.getMeasuredWidth());
    }

    @Test
    public void shiftingModeWidensTheSelectedItemAndCapsTheOthers() {
        NavigationMenuView view = menuView(4);
        view.setItemIconSize(300); // wider than any item may be
        // AUTO labels with horizontal translation enabled is the shifting mode; item 0 is the
        // selected one.
        view.setLabelVisibilityMode(NavigationBarView.LABEL_VISIBILITY_AUTO);
        view.setItemHorizontalTranslationEnabled(true);

        measure(view, 1003);

        // The selected item stops at the active max width 168dp = 252px, the others at the item
        // max width 96dp = 144px; each then gets one leftover pixel.
        assertEquals(253, width(view, 0));
        assertEquals(145, width(view, 1));
        assertEquals(145, width(view, 3));
        // Worked: 253 + 435 = 688, well under 1003, since every item is capped.
        assertEquals(253 + 3 * 145, view.getMeasuredWidth());
    }

    @Test
    public void layoutPlacesItemsEdgeToEdgeAndFromTheRightInRtl() {
        NavigationMenuView view = menuView(4);
        view.setLabelVisibilityMode(NavigationBarView.LABEL_VISIBILITY_LABELED);
        measure(view, 1003);

        // Worked: 251-wide items put item 1's left edge at 251 and the last item's right edge at
        // 1003.
        view.layout(0, 0, 1003, 168);
        assertEquals(0, view.getChildAt(0).getLeft());
        assertEquals(251, view.getChildAt(1).getLeft());
        assertEquals(1003, view.getChildAt(3).getRight());

        // RTL needs the app's opt-in (android:supportsRtl).
        view.getContext().getApplicationInfo().flags |= ApplicationInfo.FLAG_SUPPORTS_RTL;
        // Measuring and laying out again after the flag and direction change puts item 0 on the
        // right: 1003 − 251 = 752.
        view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        measure(view, 1003);
        view.layout(0, 0, 1003, 168);
        assertEquals(1003, view.getChildAt(0).getRight());
        assertEquals(752, view.getChildAt(0).getLeft());
        assertEquals(0, view.getChildAt(3).getLeft());
    }
}
