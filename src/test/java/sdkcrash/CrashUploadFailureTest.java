package sdkcrash;

import static org.junit.Assert.assertEquals;
import static sdkcrash.CrashTestSupport.value;
import static sdkcrash.CrashUploadTest.storeCrash;
import static sdkcrash.CrashUploadTest.sync;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/** With the server out of reach, uploads fail: failures are counted, and rows purged after three or a week. */
@RunWith(RobolectricTestRunner.class)
public class CrashUploadFailureTest {

    @Test
    public void failedRowsAreCountedThenPurgedAsAreWeekOldOnes() throws Exception {
        CrashTestSupport.reset(4);
        storeCrash("recent", "trace", System.currentTimeMillis());
        storeCrash("old", "trace", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8));

        sync();
        // The week-old row is gone unsent; the other failed once.
        assertEquals(1, value("SELECT COUNT(*) FROM CrashStats WHERE syncFailedCounter = 1"));
        assertEquals(1, value("SELECT COUNT(*) FROM CrashStats"));
        sync();
        sync();
        assertEquals(3, value("SELECT syncFailedCounter FROM CrashStats"));
        sync();
        // Three failures: purged before the next try.
        assertEquals(0, value("SELECT COUNT(*) FROM CrashStats"));
    }
}
