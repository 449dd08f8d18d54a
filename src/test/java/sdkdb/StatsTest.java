/*
 * Tests the DAOs for crash, non-fatal and engagement rows on the database DbRule opens for each
 * test. Rows are listed as distinct (device, user) pairs, read one at a time by pair after a given
 * row id, counted, marked failed or synced, and purged by failure count or by session start time.
 * Each test builds its rows, then applies these operations in turn and reads the first remaining
 * row of a pair to see which rows survived.
 */
package sdkdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static sdkdb.DbRule.run;

import android.app.Application;
import app.crash.CrashStats;
import app.crash.CrashStatsDao;
import app.crash.NonFatalStats;
import app.crash.NonFatalStatsDao;
import app.engagement.EngagementStats;
import app.engagement.EngagementStatsDao;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatsTest {
    @Rule
    public DbRule rule = new DbRule();

    /**
     * The JSON joins device and user as text, not as a sum: device 1 and user 5 give {"n":15}.
     * Returns the new row id as an int.
     */
    private int crash(CrashStatsDao dao, int device, int user, long sessionStart) {
        CrashStats stats = new CrashStats(device, user);
        stats.crashJson = "{\"n\":" + device + user + "}";
        stats.sessionStartTime = sessionStart;
        return ((Long) run((s, c) -> dao.insert(stats, c))).intValue();
    }

    private static List<Integer> rowIds(List<?> rows) {
        List<Integer> ids = new ArrayList<>();
        for (Object row : rows) {
            ids.add(row instanceof CrashStats ? ((CrashStats) row).rowId : ((NonFatalStats) row).rowId);
        }
        return ids;
    }

    @Test
    public void crashRowsArePagedPerPairCountedFailedAndPurged() {
        CrashStatsDao dao = rule.db.getCrashStatsDao();
        // Three rows: a1 is (1,5) starting at 100, one (2,5) row starts at 0, and a2 is (1,5)
        // starting at 300.
        int a1 = crash(dao, 1, 5, 100);
        crash(dao, 2, 5, 0);
        int a2 = crash(dao, 1, 5, 300);

        List<CrashStats> pairs = run((s, c) -> dao.getAll(c));
        // getAll gives each (device, user) pair once, compared through CrashStats equality on
        // newly built pair objects.
        assertEquals(List.of(new CrashStats(1, 5), new CrashStats(2, 5)), pairs);
        // The third argument is the row id to read after: 0 gives the pair's first row, a1 gives
        // a2, and a2 gives null because no later row exists.
        CrashStats first = run((s, c) -> dao.findCrashStat(1, 5, 0, c));
        assertEquals(a1, first.rowId);
        assertEquals("{\"n\":15}", first.crashJson);
        assertEquals(a2, ((CrashStats) run((s, c) -> dao.findCrashStat(1, 5, a1, c))).rowId);
        assertNull(run((s, c) -> dao.findCrashStat(1, 5, a2, c)));
        // All three rows count as pending before any is marked.
        assertEquals(3, (int) (Integer) run((s, c) -> dao.hasPendingCrashes(c)));

        // Two failed syncs for a1, one for a2; the limit 2 removes a1 only.
        run((s, c) -> dao.markCrashesUnsynced(List.of(a1, a2), c));
        run((s, c) -> dao.markCrashesUnsynced(List.of(a1), c));
        run((s, c) -> dao.purge(2, c));
        // After the purge, a2 is the first row left for the pair and keeps its one failure.
        assertEquals(a2, ((CrashStats) run((s, c) -> dao.findCrashStat(1, 5, 0, c))).rowId);
        assertEquals(1, ((CrashStats) run((s, c) -> dao.findCrashStat(1, 5, 0, c))).syncFailedCounter);

        // The age purge keeps rows whose session start is 0.
        run((s, c) -> dao.updateSyncAttemptTime(1000L, c));
        // With a cutoff of 1000, a2 (start 300) is removed and the (2,5) row with start 0 stays,
        // leaving that single pair.
        assertEquals(List.of(new CrashStats(2, 5)), run((s, c) -> dao.getAll(c)));
        CrashStats kept = run((s, c) -> dao.findCrashStat(2, 5, 0, c));
        run((s, c) -> dao.markCrashesSynced(List.of(kept.rowId), c));
        // Once its row is marked synced, no crash counts as pending.
        assertEquals(0, (int) (Integer) run((s, c) -> dao.hasPendingCrashes(c)));
    }

    @Test
    public void nonFatalRowsUseAStrictFailureLimit() {
        NonFatalStatsDao dao = rule.db.getNonFatalStatsDao();
        for (int i = 0; i < 3; i++) {
            // All three rows share the pair (1,-1) and the value 99; the first two start at 10,
            // the third at 0.
            NonFatalStats stats = new NonFatalStats(1, -1, 99L);
            stats.json = "{\"i\":" + i + "}";
            stats.sessionStartTime = i == 2 ? 0 : 10;
            run((s, c) -> dao.insert(stats, c));
        }
        List<NonFatalStats> pairs = run((s, c) -> dao.getAll(c));
        assertEquals(List.of(new NonFatalStats(1, -1, 99L)), pairs);
        NonFatalStats first = run((s, c) -> dao.findNonFatalStat(1, -1, 0, c));
        assertEquals("{\"i\":0}", first.json);

        run((s, c) -> dao.markNonFatalsUnsynced(List.of(first.rowId), c));
        run((s, c) -> dao.purge(1, c));
        // A counter equal to the limit is kept (> ?), one above it is removed.
        assertEquals(first.rowId, ((NonFatalStats) run((s, c) -> dao.findNonFatalStat(1, -1, 0, c))).rowId);
        run((s, c) -> dao.markNonFatalsUnsynced(List.of(first.rowId), c));
        // The second failure brings the counter to 2, above the limit 1, so the first row goes and
        // the row with i = 1 comes first.
        run((s, c) -> dao.purge(1, c));
        NonFatalStats second = run((s, c) -> dao.findNonFatalStat(1, -1, 0, c));
        assertEquals("{\"i\":1}", second.json);

        // A cutoff of 50 removes the row starting at 10 and keeps the one starting at 0.
        run((s, c) -> dao.updateSyncAttemptTime(50L, c));
        NonFatalStats last = run((s, c) -> dao.findNonFatalStat(1, -1, 0, c));
        assertEquals("{\"i\":2}", last.json);
        run((s, c) -> dao.markNonFatalsSynced(List.of(last.rowId), c));
        // After the last row is marked synced, the pair has no row to read.
        assertNull(run((s, c) -> dao.findNonFatalStat(1, -1, 0, c)));
    }

    @Test
    public void engagementRowsAreStoredCountedAndCleanedUp() {
        EngagementStatsDao dao = rule.db.getEngagementStatsDao();
        // Users 3, 4 and 3, so two rows share the pair (1,3); session starts are 300, 400 and 300.
        for (int user : new int[]{3, 4, 3}) {
            EngagementStats stats = new EngagementStats(1, user);
            stats.statsJson = "{\"u\":" + user + "}";
            stats.sessionStartTime = user * 100L;
            run((s, c) -> dao.insert(stats, c));
        }
        // Distinct pairs are listed once each, while getCount counts all three rows.
        assertEquals(List.of(new EngagementStats(1, 3), new EngagementStats(1, 4)), run((s, c) -> dao.getAll(c)));
        assertEquals(3, (int) (Integer) run((s, c) -> dao.getCount(c)));
        EngagementStats first = run((s, c) -> dao.findEngagementStat(1, 3, 0, c));
        EngagementStats next = run((s, c) -> dao.findEngagementStat(1, 3, first.rowId, c));
        assertEquals("{\"u\":3}", next.statsJson);

        run((s, c) -> dao.incrementFailedCounter(first.rowId, c));
        assertEquals(1, ((EngagementStats) run((s, c) -> dao.findEngagementStat(1, 3, 0, c))).syncFailedCounter);
        // deleteFailed(1) removes the row whose counter equals 1, unlike the non-fatal purge,
        // which keeps a counter equal to its limit.
        run((s, c) -> dao.deleteFailed(1, c));
        assertEquals(next.rowId, ((EngagementStats) run((s, c) -> dao.findEngagementStat(1, 3, 0, c))).rowId);
        run((s, c) -> dao.delete(next.rowId, c));
        // Both (1,3) rows are already gone; the remaining row starts at 400, which is not older
        // than 350, so it stays.
        run((s, c) -> dao.deleteOlderThan(350L, c));
        assertEquals(List.of(new EngagementStats(1, 4)), run((s, c) -> dao.getAll(c)));
    }

}
