/*
 * Checks that the stats sync worker uploads console log lines only while the
 * "isLogsTrackingEnabled" preference is on. A local ZennonixServer is started before each test and
 * stopped after it, so uploads land in its per-endpoint list. The test adds a line with the flag
 * off, runs the worker and expects no "logs" upload. It then turns the flag on, adds another line
 * and expects exactly one upload holding only that line, so the earlier line was not queued for
 * later either.
 */
package sdkengagement;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import androidx.work.testing.TestListenableWorkerBuilder;

import com.zoho.zennonix.core.StatsSyncWorker;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import logs.LogsManager;
import server.ZennonixServer;
import zennonix.base.ZennonixCore;

/** Console logs go up with the background sync, and only while the user lets them. */
@RunWith(RobolectricTestRunner.class)
public class LogsUploadTest {
    private ZennonixServer server;

    @Before
    public void startServer() throws Exception {
        server = ZennonixServer.start(ZennonixServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Builds StatsSyncWorker on the Robolectric application and blocks on its future for up to 60
     * seconds, so the checks that follow see a finished run; a run that takes longer throws
     * instead of letting the test pass.
     */
    private static void runWorker() throws Exception {
        TestListenableWorkerBuilder.from(RuntimeEnvironment.getApplication(), StatsSyncWorker.class).build()
                .startWork().get(60, TimeUnit.SECONDS);
    }

    @Test
    public void consoleLogsAreSentOnlyWhileLogsTrackingIsOn() throws Exception {
        EngagementTestSupport.awaitDeviceRow();
        SharedPreferences preferences = ZennonixCore.getCorePreferences();
        // commit writes the flag synchronously, so it is stored before the log line is added and
        // before the worker reads it.
        preferences.edit().putBoolean("isLogsTrackingEnabled", false).commit();
        LogsManager.addLog("while off");
        runWorker();
        assertEquals(0, server.uploads("logs").size());

        preferences.edit().putBoolean("isLogsTrackingEnabled", true).commit();
        LogsManager.addLog("while on");
        runWorker();
        assertEquals(1, server.uploads("logs").size());
        JSONArray logs = server.uploads("logs").get(0).body.getJSONArray("logs");
        assertEquals(1, logs.length());
        assertEquals("while on", logs.getJSONObject(0).getString("message"));
    }
}
