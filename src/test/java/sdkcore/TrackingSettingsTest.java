/*
 * Drives ZennonixAnalyticsSettingsActivity and ZennonixWidget with clicks and checks the tracking
 * status code each click stores. At setup the screen reads the stored status into the usage and
 * crash switches and the user-id checkbox, and every tap writes a new code at once. Codes 1 to 3
 * are identified (both, usage, crashes), 4 to 6 are the same kinds anonymous, and -1 is off.
 * anonymityType is a static shared by all tests, so any test changing it restores it in a finally
 * block.
 */
package sdkcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Switch;

import com.zoho.revenueforecaster.R;
import com.zoho.zennonix.ui.ZennonixAnalyticsSettingsActivity;
import com.zoho.zennonix.ui.ZennonixWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tracking.TrackingController;
import zennonix.base.ZennonixCore;
import zennonix.runtime.ZennonixInitializer;

/** The tracking settings screen and its twin widget load the stored status and save each change. */
@RunWith(RobolectricTestRunner.class)
public class TrackingSettingsTest {

    private static int status() {
        return ZennonixCore.getTrackingStatusStore().getTrackingStatus();
    }

    @Test
    public void settingsScreenLoadsAndSavesTheStatus() {
        // Status 2 (usage, identified) should show usage on, crash off and the user-id box ticked.
        TrackingController.getInstance().setState(2);
        ZennonixAnalyticsSettingsActivity screen =
                Robolectric.buildActivity(ZennonixAnalyticsSettingsActivity.class).setup().get();
        Switch usage = screen.findViewById(R.id.usage_tracking_switch);
        Switch crash = screen.findViewById(R.id.crash_tracking_switch);
        CheckBox userId = screen.findViewById(R.id.user_id_checkbox);
        assertTrue(usage.isChecked());
        assertFalse(crash.isChecked());
        assertTrue(userId.isChecked());
        // The crash-reports module is present, the logger module is not.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.crash_group).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.logs_group).getVisibility());

        // Trace from 2: crash on gives 1, unticking user id makes it anonymous 4, usage off leaves
        // anonymous crashes 6, and crash off gives -1, which hides the user-id row.
        crash.performClick();
        assertEquals(1, status());
        userId.performClick();
        assertEquals(4, status());
        usage.performClick();
        assertEquals(6, status());
        crash.performClick();
        assertEquals(-1, status());
        assertEquals(View.GONE, screen.findViewById(R.id.user_id_group).getVisibility());
    }

    @Test
    public void withAnonymityTypeZeroASwitchTapKeepsTheUserIdRowHidden() {
        TrackingController.getInstance().setState(-1);
        int given = ZennonixInitializer.anonymityType;
        // Restored in the finally block so later tests see the startup value.
        ZennonixInitializer.anonymityType = 0;
        try {
            ZennonixAnalyticsSettingsActivity screen =
                    Robolectric.buildActivity(ZennonixAnalyticsSettingsActivity.class).setup().get();
            // With anonymity type 0 the user-id row stays hidden even after usage is turned on.
            screen.findViewById(R.id.usage_tracking_switch).performClick();
            assertEquals(View.GONE, screen.findViewById(R.id.user_id_group).getVisibility());
            ZennonixWidget widget = new ZennonixWidget(screen, null);
            widget.findViewById(R.id.usage_tracking_title).performClick();
            assertEquals(View.GONE, widget.findViewById(R.id.user_id_group).getVisibility());
        } finally {
            ZennonixInitializer.anonymityType = given;
        }
    }

    @Test
    public void widgetTapsToggleItsControlsAndSave() {
        TrackingController.getInstance().setState(-1);
        ZennonixAnalyticsSettingsActivity host =
                Robolectric.buildActivity(ZennonixAnalyticsSettingsActivity.class).setup().get();
        ZennonixWidget widget = new ZennonixWidget(host, null);
        Switch usage = widget.findViewById(R.id.usage_tracking_switch);
        assertFalse(usage.isChecked());
        assertEquals(View.GONE, widget.findViewById(R.id.user_id_group).getVisibility());

        // Tapping the title toggles the switch as the switch itself would; from -1, usage on
        // stores anonymous 5.
        widget.findViewById(R.id.usage_tracking_title).performClick();
        assertTrue(usage.isChecked());
        assertEquals(5, status());
        // anon_desc toggles the user-id choice, turning 5 into identified 2; crash_tracking_desc
        // then adds crashes, giving 1.
        widget.findViewById(R.id.anon_desc).performClick();
        assertEquals(2, status());
        widget.findViewById(R.id.crash_tracking_desc).performClick();
        assertEquals(1, status());

        ((Switch) widget.findViewById(R.id.console_logs_switch)).setChecked(true);
        assertTrue(ZennonixCore.getZennonixHolder().isLogsTrackingEnabled());
    }
}
