/*
 * Follows a session from its end to its upload. Backgrounding the activity stores one
 * EngagementStats row and enqueues work tagged "ZennonixStatsSync" with the test WorkManager. The
 * test releases that work through the TestDriver, then polls until it finishes, idling the main
 * looper between checks so work posted there can progress. It then expects the row to be deleted
 * and the local server to hold one "engagements" body with the session, both screens, the event
 * and a meta object.
 */
package sdkengagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.TestDriver;
import androidx.work.testing.WorkManagerTestInitHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.UUID;

import server.ZennonixServer;

/** The background upload: the session end schedules the worker, which sends the stored sessions. */
@RunWith(RobolectricTestRunner.class)
public class StatsUploadTest {
    private ZennonixServer server;

    @Before
    public void startServer() throws Exception {
        server = ZennonixServer.start(ZennonixServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theSyncScheduledAtSessionEndUploadsTheSessionAndRemovesIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The test WorkManager is set up before the session ends, because ending the session is
        // what enqueues the sync.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        EngagementTestSupport.awaitDeviceRow();
        EngagementTestSupport.background(EngagementTestSupport.visitTwoScreens());
        assertEquals(1, EngagementTestSupport.value("SELECT COUNT(*) FROM EngagementStats"));

        WorkManager workManager = WorkManager.getInstance(app);
        List<WorkInfo> scheduled = workManager.getWorkInfosByTag("ZennonixStatsSync").get();
        assertEquals(1, scheduled.size());
        UUID id = scheduled.get(0).getId();
        TestDriver driver = WorkManagerTestInitHelper.getTestDriver(app);
        // Test work stays enqueued until the driver reports both its constraints and its initial
        // delay as met, so both calls are needed for it to run.
        driver.setAllConstraintsMet(id);
        driver.setInitialDelayMet(id);
        // Polling stops after 30 seconds; if the work is still running, the SUCCEEDED assertion
        // fails instead of the test hanging.
        long deadline = System.currentTimeMillis() + 30_000;
        while (!workManager.getWorkInfoById(id).get().getState().isFinished() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertEquals(WorkInfo.State.SUCCEEDED, workManager.getWorkInfoById(id).get().getState());

        assertEquals(0, EngagementTestSupport.value("SELECT COUNT(*) FROM EngagementStats"));
        List<ZennonixServer.Upload> uploads = server.uploads("engagements");
        assertEquals(1, uploads.size());
        JSONObject body = uploads.get(0).body;
        assertEquals(1, body.getJSONArray("sessions").length());
        assertEquals(2, body.getJSONArray("screens").length());
        assertEquals("Promotions-Open_Books", body.getJSONArray("events").getJSONObject(0).getString("eventname"));
        assertTrue(body.has("meta"));
    }
}
