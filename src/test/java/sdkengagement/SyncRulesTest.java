/*
 * Checks what a failed sync run does with stored EngagementStats rows. insert writes rows directly
 * with a chosen session start and failure count. The worker then runs with no local server, so its
 * upload fails. Of three rows (fresh with 0 failures, fresh with 3, eight days old with 0), only
 * the first survives, its counter raised to 1, and the worker asks for a retry.
 */
package sdkengagement;

import static org.junit.Assert.assertEquals;

import androidx.work.ListenableWorker;
import androidx.work.testing.TestListenableWorkerBuilder;

import com.zoho.zennonix.core.StatsSyncWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/** What a sync run does with the stored rows when the upload fails. */
@RunWith(RobolectricTestRunner.class)
public class SyncRulesTest {

    /**
     * userRowId is fixed at -1 and statsJson is a body with empty sessions, screens and events
     * arrays; the bound arguments fill deviceRowId, sessionStartTime and syncFailedCounter in that
     * order.
     */
    private static void insert(long deviceRowId, long sessionStartTime, int syncFailedCounter) {
        EngagementTestSupport.db().execSQL("INSERT INTO EngagementStats (deviceRowId, userRowId, sessionStartTime,"
                        + " statsJson, syncFailedCounter) VALUES (?, -1, ?, ?, ?)",
                new Object[]{deviceRowId, sessionStartTime, "{\"sessions\":[],\"screens\":[],\"events\":[]}", syncFailedCounter});
    }

    @Test
    public void aFailedUploadCountsTheFailurePurgesRowsFailedTooOftenOrTooOldAndAsksForARetry() throws Exception {
        EngagementTestSupport.awaitDeviceRow();
        long device = EngagementTestSupport.value("SELECT rowId FROM ZennonixDeviceInfo");
        long now = System.currentTimeMillis();
        insert(device, now, 0);
        insert(device, now, 3);
        insert(device, now - TimeUnit.DAYS.toMillis(8), 0);

        // No server replacement runs here, so the upload fails.
        ListenableWorker worker = TestListenableWorkerBuilder.from(RuntimeEnvironment.getApplication(), StatsSyncWorker.class).build();
        assertEquals(ListenableWorker.Result.retry(), worker.startWork().get(60, TimeUnit.SECONDS));

        assertEquals(1, EngagementTestSupport.value("SELECT COUNT(*) FROM EngagementStats"));
        assertEquals(now, EngagementTestSupport.value("SELECT sessionStartTime FROM EngagementStats"));
        assertEquals(1, EngagementTestSupport.value("SELECT syncFailedCounter FROM EngagementStats"));
    }
}
