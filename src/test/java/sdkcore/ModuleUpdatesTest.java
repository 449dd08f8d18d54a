/*
 * Tests RemoteConfigManager's module-updates path, partly against a local ZennonixServer. The
 * suspend function fetchUpdates is driven from Java through BuildersKt.runBlocking with a raw
 * Continuation cast. Its results are read after idling the main looper, since the reply is applied
 * through it. The tests show that only sections for modules present in the app are filled, and
 * that a failed reply clears sections only before any reply was applied. They also show that
 * nothing is applied at all while the tracking status is -1.
 */
package sdkcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.sync.ReportResult;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import server.ZennonixServer;
import tracking.TrackingController;
import zennonix.base.ZennonixCore;
import zennonix.runtime.ModuleUpdatesKt;
import zennonix.runtime.RemoteConfigManager;

/** The module-updates fetch through the server replacement, and how a reply is applied. */
@RunWith(RobolectricTestRunner.class)
public class ModuleUpdatesTest {

    /** The device-info bootstrap of the SDK start stores the device row in the background. */
    private static void awaitDeviceRow() throws InterruptedException {
        // Polls for up to 20 seconds, idling the main looper each round so background work posted
        // there can finish; on timeout it returns silently and later assertions fail instead.
        long deadline = System.currentTimeMillis() + 20_000;
        while (deviceRows() == 0 && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
    }

    private static int deviceRows() {
        // Counts rows through the database's open helper; try-with-resources closes the cursor on
        // every poll.
        try (Cursor cursor = ZennonixCore.getDatabase().getOpenHelper().getReadableDatabase()
                .query("SELECT COUNT(*) FROM ZennonixDeviceInfo")) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    @Test
    public void fetchReachesTheServerAndFillsTheSections() throws Exception {
        ZennonixServer server = ZennonixServer.start(ZennonixServer.DEFAULT_PORT);
        try {
            server.putModule("rateus", new JSONObject().put("minlaunches", 5));
            server.putModule("crosspromo", new JSONObject().put("apps", 2));
            // Version 31 marked as archived on the server comes back as is_version_archived in the
            // core preferences.
            server.archivedVersions.add("31");
            // Status 4 allows usage tracking, so the fetch is not skipped the way it is for -1 in
            // the last test.
            TrackingController.getInstance().setState(4);
            awaitDeviceRow();

            // remoteConfigManager is a lazy holder; getValue gives the shared instance the SDK
            // start built.
            RemoteConfigManager manager = (RemoteConfigManager) ZennonixCore.remoteConfigManager.getValue();
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, continuation) -> ModuleUpdatesKt.fetchUpdates(manager, (Continuation) continuation));
            ShadowLooper.idleMainLooper();

            // Only the rate-us module is present, so only its section is asked for and filled.
            assertEquals(5, manager.rateUsData.getValue().getInt("minlaunches"));
            assertNull(manager.crossPromoData.getValue());
            assertNull(manager.remoteConfigData.getValue());
            assertNull(manager.appUpdateData.getValue());
            assertNotNull(ZennonixCore.getCorePreferences().getString("timezone_pref", null));
            assertTrue(ZennonixCore.getCorePreferences().getBoolean("is_version_archived", false));
            assertTrue(manager.hasSynced.get());
        } finally {
            server.stop();
        }
    }

    @Test
    public void failedReplyClearsTheSectionsOnlyBeforeAReplyWasApplied() throws Exception {
        RemoteConfigManager manager = new RemoteConfigManager(ZennonixCore.getAppContext(), ZennonixCore.getCorePreferences(),
                ZennonixCore.getDeviceInfoManager(), ZennonixCore.getSyncRepository());
        JSONObject stale = new JSONObject().put("stale", true);
        manager.appUpdateData.setValue(stale);
        // A ReportResult with a null body is a failed reply; since no reply has been applied yet,
        // it clears the stale section.
        manager.applyResponse(new ReportResult(null));
        ShadowLooper.idleMainLooper();
        assertNull(manager.appUpdateData.getValue());

        manager.applyResponse(new ReportResult("{\"success\":true,\"data\":{\"appupdate\":{\"version\":\"3.2\"},\"flagtime\":42}}"));
        ShadowLooper.idleMainLooper();
        assertEquals("3.2", manager.appUpdateData.getValue().getString("version"));
        // The reply's flagtime, 42, is stored as getUpdatesFlagTime.
        assertEquals(42L, manager.preferences.getLong("getUpdatesFlagTime", 0));

        // After a successful reply, a failed one leaves the applied sections untouched.
        manager.applyResponse(new ReportResult(null));
        ShadowLooper.idleMainLooper();
        assertEquals("3.2", manager.appUpdateData.getValue().getString("version"));
    }

    @Test
    public void nothingIsFetchedWhileTrackingIsOff() throws Exception {
        awaitDeviceRow();
        // -1 turns all tracking off, so fetchUpdates returns without applying anything.
        TrackingController.getInstance().setState(-1);
        RemoteConfigManager manager = new RemoteConfigManager(ZennonixCore.getAppContext(), ZennonixCore.getCorePreferences(),
                ZennonixCore.getDeviceInfoManager(), ZennonixCore.getSyncRepository());
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> ModuleUpdatesKt.fetchUpdates(manager, (Continuation) continuation));
        // No reply, not even a failed one, was applied.
        assertFalse(manager.hasSynced.get());
    }
}
