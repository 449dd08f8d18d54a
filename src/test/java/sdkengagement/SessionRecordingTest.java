package sdkengagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zoho.FinanceAppListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import zennonix.base.ZennonixCore;

/** Sessions, screens and events, from the activity lifecycle to the stored EngagementStats rows. */
@RunWith(RobolectricTestRunner.class)
public class SessionRecordingTest {

    @Test
    public void aForegroundVisitIsStoredAsOneSessionWithItsScreensAndEvent() throws Exception {
        EngagementTestSupport.awaitDeviceRow();
        ActivityController<FinanceAppListActivity> list = EngagementTestSupport.visitTwoScreens();
        // Moving between the two screens kept the session open.
        assertEquals(0, EngagementTestSupport.storedStats().size());

        EngagementTestSupport.background(list);
        List<JSONObject> rows = EngagementTestSupport.storedStats();
        assertEquals(1, rows.size());
        JSONObject stats = rows.get(0);
        JSONObject session = stats.getJSONArray("sessions").getJSONObject(0);
        long start = session.getLong("starttime");
        // No earlier session was opened on this install: it counts as a new day.
        assertTrue(session.getBoolean("differentday"));
        JSONArray screens = stats.getJSONArray("screens");
        assertEquals(2, screens.length());
        assertEquals("com.zoho.AboutActivity", screens.getJSONObject(0).getString("screenname"));
        assertEquals("com.zoho.FinanceAppListActivity", screens.getJSONObject(1).getString("screenname"));
        assertEquals(start, screens.getJSONObject(1).getLong("sessionstarttime"));
        JSONObject event = stats.getJSONArray("events").getJSONObject(0);
        assertEquals("Promotions-Open_Books", event.getString("eventname"));
        assertEquals("com.zoho.AboutActivity", event.getString("screenname"));
        assertEquals(start, event.getLong("sessionstarttime"));
        assertEquals(start, EngagementTestSupport.value("SELECT sessionStartTime FROM EngagementStats"));

        // Coming back to the foreground starts a new session of its own. With no timezone stored,
        // a session after one begun two days earlier is a new day; the next one, the same day, is not.
        ZennonixCore.getCorePreferences().edit().putLong("lastOpened", start - 2 * 86_400_000L).commit();
        ActivityController<FinanceAppListActivity> again = Robolectric.buildActivity(FinanceAppListActivity.class).setup();
        EngagementTestSupport.background(again);
        EngagementTestSupport.background(Robolectric.buildActivity(FinanceAppListActivity.class).setup());
        rows = EngagementTestSupport.storedStats();
        assertEquals(3, rows.size());
        JSONObject second = rows.get(1);
        assertEquals(1, second.getJSONArray("screens").length());
        assertEquals(0, second.getJSONArray("events").length());
        assertTrue(second.getJSONArray("sessions").getJSONObject(0).getBoolean("differentday"));
        assertFalse(rows.get(2).getJSONArray("sessions").getJSONObject(0).getBoolean("differentday"));
    }
}
