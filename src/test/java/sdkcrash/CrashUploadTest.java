/*
 * Tests that the crash manager sends stored crash and non-fatal rows to a local ZennonixServer and
 * removes them once sent. One server runs for the whole class; before each test its recorded
 * uploads are cleared, and CrashTestSupport.reset(4) empties the crash tables and waits for a
 * device row. storeCrash writes a CrashStats row tied to the newest device row, sync runs
 * syncCrashes to its end, and issues reads back the issue names a recorded request carried. The
 * assertions then compare the server's requests with the rows left in the tables.
 */
package sdkcrash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sdkcrash.CrashTestSupport.await;
import static sdkcrash.CrashTestSupport.manager;
import static sdkcrash.CrashTestSupport.value;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.crash.CrashStats;
import app.crash.NonFatalStats;
import server.ZennonixServer;
import zennonix.base.ZennonixCore;

/** Stored crashes and non-fatals go to the server per device and user, in batches under the size limit. */
@RunWith(RobolectricTestRunner.class)
public class CrashUploadTest {
    // One server for the class: the app keeps the device and token it registered with it.
    private static ZennonixServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ZennonixServer.start(ZennonixServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void reset() throws Exception {
        // Cleared before the reset, so that indexes such as get(0) and get(1) refer only to
        // requests made by the current test.
        server.uploads.clear();
        CrashTestSupport.reset(4);
    }

    /**
     * Takes the highest rowId, so if several device rows exist, stored crashes attach to the
     * newest one.
     */
    static int deviceRow() {
        return (int) value("SELECT rowId FROM ZennonixDeviceInfo ORDER BY rowId DESC LIMIT 1");
    }

    static void storeCrash(String issue, String text, long sessionStartTime) throws Exception {
        // The user row id is passed as -1, as the non-fatal row in the first test also does.
        CrashStats row = new CrashStats(deviceRow(), -1);
        row.crashJson = new JSONObject().put("issuename", issue).put("crash", text).toString();
        row.sessionStartTime = sessionStartTime;
        // The DAO insert is a suspend call; await blocks until it finishes, so the row is already
        // in the table when sync runs.
        await((scope, c) -> ZennonixCore.getDatabase().getCrashStatsDao().insert(row, c));
    }

    static void sync() throws Exception {
        await((scope, c) -> manager().syncCrashes(c));
    }

    /**
     * Joins each item's issuename with a space and trims the trailing one: items "first" and
     * "second" give "first second".
     */
    private static String issues(ZennonixServer.Upload upload, String key) throws Exception {
        JSONArray items = upload.body.getJSONArray(key);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < items.length(); i++) {
            names.append(items.getJSONObject(i).getString("issuename")).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void crashesAndNonFatalsAreUploadedAndDeleted() throws Exception {
        long now = System.currentTimeMillis();
        storeCrash("first", "trace 1", now);
        storeCrash("second", "trace 2", now);
        // No caller records non-fatals; a row is put in through the DAO.
        NonFatalStats nonFatal = new NonFatalStats(deviceRow(), -1, now);
        nonFatal.json = new JSONObject().put("issuename", "handled").toString();
        nonFatal.sessionStartTime = now;
        await((scope, c) -> ZennonixCore.getDatabase().getNonFatalStatsDao().insert(nonFatal, c));

        sync();

        // Both crashes are expected in one request, in the order they were stored.
        List<ZennonixServer.Upload> crashes = server.uploads("crash");
        assertEquals(1, crashes.size());
        assertEquals("first second", issues(crashes.get(0), "crashes"));
        assertTrue(crashes.get(0).body.has("meta"));
        assertEquals("handled", issues(server.uploads("nonfatal").get(0), "nonfatals"));
        assertEquals(0, value("SELECT COUNT(*) FROM CrashStats"));
        assertEquals(0, value("SELECT COUNT(*) FROM NonFatalStats"));
    }

    @Test
    public void aBatchStaysUnderTheSizeLimit() throws Exception {
        // A new char array holds 300,000 '\0' characters, which replace turns into 'x'; two such
        // traces together exceed the batch size limit, so each sync below sends one row.
        String trace = new String(new char[300_000]).replace('\0', 'x');
        storeCrash("big 1", trace, System.currentTimeMillis());
        storeCrash("big 2", trace, System.currentTimeMillis());

        sync();
        assertEquals("big 1", issues(server.uploads("crash").get(0), "crashes"));
        assertEquals(1, value("SELECT COUNT(*) FROM CrashStats"));
        sync();
        // The second sync's request is the second one recorded, at index 1, because uploads are
        // only cleared before each test.
        assertEquals("big 2", issues(server.uploads("crash").get(1), "crashes"));
        assertEquals(0, value("SELECT COUNT(*) FROM CrashStats"));
    }
}
