/*
 * Seeds the "zennonix_legacy" preferences file with an earlier SDK's uuid, ids and tracking state,
 * then starts the SDK through AnalyticsModule.init. The migration stores a row carrying the old
 * uuid. The test waits for a newer row that has a new uuid and the same server device id. It also
 * expects the old user to be stored as invalid and mapped to the device's token, the migration
 * flag to be set and the legacy file to be emptied.
 */
package sdknet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import analytics.AnalyticsModule;
import app.sync2.ZennonixUserInfo;
import app.zennonix.sync.AppInfoEntity;
import kotlin.coroutines.Continuation;
import zennonix.base.ZennonixCore;

/** The first start after the previous SDK version: its device and user ids move into the current store. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LegacyMigrationTest {

    @Test
    public void oldSdkIdsMoveIntoTheStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("zennonix_legacy", Context.MODE_PRIVATE).edit()
                .putString("uuid", "old-uuid").putString("deviceid", "7001")
                .putString("userid", "old@example.com").putString("zennonixuserid", "8001")
                .putInt("trackingstatus", 2).commit();

        // The SDK start (the app's Application runs the same call first).
        AnalyticsModule.init(AnalyticsModule.INSTANCE, app);

        // The migrated row, then the row of this start carrying its server device id.
        AppInfoEntity latest = PipelineTest.storedRow();
        // Both rows are written in the background, so storedRow may first return the migrated row;
        // the loop polls for up to 20 seconds until the latest row's uuid differs.
        long deadline = System.currentTimeMillis() + 20_000;
        while (latest.uuid.equals("old-uuid") && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
            latest = PipelineTest.latestRow();
        }
        assertNotEquals("old-uuid", latest.uuid);
        assertEquals("7001", latest.deviceId);
        // The migrated row is taken to be the one stored just before the latest, which relies on
        // the two rows having consecutive rowIds.
        AppInfoEntity migrated = PipelineTest.row(latest.rowId - 1);
        assertEquals("old-uuid", migrated.uuid);
        assertEquals("7001", migrated.deviceId);

        // The old user id must be among the user ids mapped to the device token, so the migration
        // linked the user to the migrated device.
        assertTrue(PipelineTest.token("7001").mappedUserIds.contains("8001"));
        ZennonixUserInfo user = PipelineTest.run((scope, c) -> ZennonixCore.getDatabase().getZennonixDao().getUserInfoByZennonixUserId("8001", (Continuation) c));
        assertEquals("old@example.com", user.userId);
        assertTrue(user.isInvalid());
        assertTrue(ZennonixCore.getCorePreferences().getBoolean("isMigratedFromOldSDK", false));
        assertTrue(app.getSharedPreferences("zennonix_legacy", Context.MODE_PRIVATE).getAll().isEmpty());
    }
}
