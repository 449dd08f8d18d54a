/*
 * Checks that engagement rows beyond one batch's size are sent in several requests and all
 * deleted. A new local server is started before each test and stopped after it. The test puts
 * three identical rows straight into EngagementStats for the stored device, calls syncEngagements
 * with a size limit of twice one row's JSON, and expects two requests carrying two sessions and
 * then one, with the table left empty.
 */
package sdkengagement;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.engagement.EngagementManagerImpl;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import server.ZennonixServer;
import zennonix.base.ZennonixCore;

@RunWith(RobolectricTestRunner.class)
public class BatchUploadTest {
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
    public void rowsOverTheBatchLimitGoUpInSeveralRequestsAndAreAllRemoved() throws Exception {
        EngagementTestSupport.awaitDeviceRow();
        // Reads the first row the query returns; the rows below are tied to that device.
        long device = EngagementTestSupport.value("SELECT rowId FROM ZennonixDeviceInfo");
        String stats = "{\"sessions\":[{\"starttime\":1}],\"screens\":[],\"events\":[]}";
        for (int i = 0; i < 3; i++) {
            // Plain SQL with userRowId -1, a zero failure counter and the current time as session
            // start.
            EngagementTestSupport.db().execSQL("INSERT INTO EngagementStats (deviceRowId, userRowId, sessionStartTime,"
                    + " statsJson, syncFailedCounter) VALUES (?, -1, ?, ?, 0)", new Object[]{device, System.currentTimeMillis(), stats});
        }
        EngagementManagerImpl manager = (EngagementManagerImpl) ZennonixCore.engagementStore.getValue();
        // Two rows fit in one batch, the third goes in a second one.
        Object sent = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> manager.syncEngagements(2 * stats.length(), 3, continuation));

        // The call is expected to report success as Boolean.TRUE.
        assertEquals(Boolean.TRUE, sent);
        assertEquals(0, EngagementTestSupport.value("SELECT COUNT(*) FROM EngagementStats"));
        List<ZennonixServer.Upload> uploads = server.uploads("engagements");
        assertEquals(2, uploads.size());
        assertEquals(2, uploads.get(0).body.getJSONArray("sessions").length());
        assertEquals(1, uploads.get(1).body.getJSONArray("sessions").length());
    }
}
