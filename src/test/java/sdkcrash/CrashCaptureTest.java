package sdkcrash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static sdkcrash.CrashTestSupport.crashOnMainThread;
import static sdkcrash.CrashTestSupport.prefs;
import static sdkcrash.CrashTestSupport.value;

import android.os.Process;

import com.zoho.revenueforecaster.Main;

import java.io.IOException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/** An uncaught exception reaches the handler the SDK start installed and is kept for the next start. */
@RunWith(RobolectricTestRunner.class)
public class CrashCaptureTest {

    @Test
    public void crashIsStoredAndEndsTheSession() throws Exception {
        CrashTestSupport.reset(4);
        Robolectric.buildActivity(Main.class).setup();
        long sessions = value("SELECT COUNT(*) FROM EngagementStats");

        crashOnMainThread(new IllegalStateException("boom", new IOException("disk full")));

        JSONObject crash = new JSONObject(prefs().getString("lastCrashInfo", null));
        assertEquals("boom", crash.getString("issuename"));
        assertTrue(crash.getString("crash").startsWith("java.lang.IllegalStateException: boom\n\tat "));
        assertTrue(crash.getString("crash").contains("\nCaused by: java.io.IOException: disk full"));
        assertEquals(Main.class.getCanonicalName(), crash.getString("screenname"));
        assertTrue(prefs().getBoolean("isLastCrashTracked", false));
        // Status 4 is anonymous: the row carries no user.
        assertEquals(1, value("SELECT COUNT(*) FROM CrashStats WHERE crashJson = ? AND userRowId = -1", crash.toString()));
        // The engagement listener ended the session, which is stored as an engagement row.
        assertEquals(sessions + 1, value("SELECT COUNT(*) FROM EngagementStats"));
        // Then the handler the process had before runs; it had none, so the process is killed.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void crashTrackingOffKeepsOnlyTheLastCrash() throws Exception {
        // Status 2 allows usage statistics but no crash reports.
        CrashTestSupport.reset(2);

        crashOnMainThread(new ArithmeticException("/ by zero"));

        assertEquals("/ by zero", new JSONObject(prefs().getString("lastCrashInfo", null)).getString("issuename"));
        assertFalse(prefs().getBoolean("isLastCrashTracked", true));
        assertEquals(0, value("SELECT COUNT(*) FROM CrashStats"));
    }
}
