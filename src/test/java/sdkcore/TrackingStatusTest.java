/*
 * Checks how the device tracking status gets set and what each code permits. GraphAndTableView's
 * first-launch consent dialog stores status 4, writes the app's own opt-in flags in
 * analytics_preferences and sets the store's dirty flag. DialogClickHandler with the negative
 * button turns everything off. TrackingController.setState stores anonymous 5 and 6 as identified
 * 2 and 3 when anonymityType is 0, and the table test pins the kinds of tracking each code allows.
 */
package sdkcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import com.zoho.revenueforecaster.GraphAndTableView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.zennonix.sync.DeviceTrackingStatusStore;
import chart.DialogClickHandler;
import tracking.TrackingController;
import zennonix.base.ZennonixCore;
import zennonix.runtime.ZennonixInitializer;

/** The device tracking status: who sets it and what each code allows. */
@RunWith(RobolectricTestRunner.class)
public class TrackingStatusTest {

    /**
     * The app's own opt-in preferences, kept apart from the SDK store's preferences checked at the
     * end of the first test.
     */
    private static SharedPreferences appOptIn() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("analytics_preferences", Context.MODE_PRIVATE);
    }

    @Test
    public void firstLaunchConsentDialogSetsStatusAndOptIn() {
        GraphAndTableView screen = Robolectric.buildActivity(GraphAndTableView.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        DeviceTrackingStatusStore store = ZennonixCore.getTrackingStatusStore();
        assertEquals(4, store.getTrackingStatus());
        assertTrue(appOptIn().getBoolean("permission", false));
        assertFalse(appOptIn().getBoolean("permission_first_time", true));
        assertTrue(store.getPreferences().getBoolean("isTrackingStatusDirty", false));

        // onClick is called directly rather than through a tap, so no looper idling is needed
        // before the assertions.
        new DialogClickHandler(1, screen).onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(-1, store.getTrackingStatus());
        assertFalse(appOptIn().getBoolean("permission", true));
        assertFalse(appOptIn().getBoolean("permission_first_time", true));
    }

    @Test
    public void withoutAnonymityTheAnonymousCodesAreStoredIdentified() {
        int anonymityType = ZennonixInitializer.anonymityType;
        // anonymityType is static; the finally block restores it for later tests.
        ZennonixInitializer.anonymityType = 0;
        try {
            TrackingController.getInstance().setState(5);
            // With anonymity off, anonymous usage 5 is stored as identified 2 and anonymous
            // crashes 6 as 3.
            assertEquals(2, ZennonixCore.getTrackingStatusStore().getTrackingStatus());
            TrackingController.getInstance().setState(6);
            assertEquals(3, ZennonixCore.getTrackingStatusStore().getTrackingStatus());
        } finally {
            ZennonixInitializer.anonymityType = anonymityType;
        }
    }

    @Test
    public void eachCodeAllowsItsKindsOfTracking() {
        // code, usage allowed, crashes allowed
        int[][] table = {{1, 1, 1}, {2, 1, 0}, {3, 0, 1}, {4, 1, 1}, {5, 1, 0}, {6, 0, 1}, {-1, 0, 0}};
        DeviceTrackingStatusStore store = ZennonixCore.getTrackingStatusStore();
        // Every code reads back unchanged here because anonymityType keeps its startup value 1; -1
        // allows neither kind.
        for (int[] row : table) {
            TrackingController.getInstance().setState(row[0]);
            assertEquals(row[0], store.getTrackingStatus());
            assertEquals("usage for " + row[0], row[1] == 1, store.isTracking());
            assertEquals("crashes for " + row[0], row[2] == 1, store.isCrashTracking());
        }
    }
}
