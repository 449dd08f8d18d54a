package sdknet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.cache.CacheEntry;
import app.zennonix.sync.AppInfoEntity;
import kotlin.coroutines.Continuation;
import server.ZennonixServer;
import tracking.TrackingController;
import zennonix.base.ZennonixCore;

/** A fresh app start: the device row the SDK stores is registered with the server by the background sync. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRegistrationTest {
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
    public void freshStartRegistersTheDevice() throws Exception {
        AppInfoEntity row = PipelineTest.storedRow();
        assertEquals("", row.deviceId);
        TrackingController.getInstance().setState(5);

        // What the background sync (StatsSyncWorker) runs first: the tracking status, through the pipeline.
        PipelineTest.run((scope, c) -> ZennonixCore.getTrackingStatusStore().syncStatus((Continuation) c));

        row = PipelineTest.row(row.rowId);
        JSONObject device = server.devices.get(row.deviceId);
        assertNotNull(device);
        assertEquals(row.uuid, device.getString("uuid"));
        assertEquals(device.getString("anondeviceid"), row.anonymousId);
        assertEquals(device.getLong("modelid"), row.modelId);
        assertFalse(row.isDirty);
        assertEquals(5, device.getInt("trackingstatus"));
        assertFalse(ZennonixCore.getCorePreferences().getBoolean("isTrackingStatusDirty", true));
        // The device token and the anonymous token the server issued are kept in ZennonixJwtInfo.
        assertFalse(server.tokens.get(PipelineTest.token(row.deviceId).authToken).anonymous);
        CacheEntry anonymous = PipelineTest.token(row.anonymousId);
        assertTrue(server.tokens.get(anonymous.authToken).anonymous);
        assertEquals(row.deviceId, anonymous.mappedIdForRefresh);
    }
}
