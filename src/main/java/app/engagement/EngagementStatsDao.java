package app.engagement;

import com.zoho.zennonix.core.ZennonixDB;

import adapters.InsertAdapter;

import androidx.room.RoomSQLiteQuery;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Holds the database, the inserter and the four EngagementStats statements. Each statement is
 * built once per DAO and reused by the task classes.
 */
public final class EngagementStatsDao {
    public final RoomDatabase database;
    public final InsertAdapter insertionAdapter;
    public final EngagementStatsSql incrementFailedCounter;
    public final EngagementStatsSql deleteByRowId;
    public final EngagementStatsSql deleteFailed;
    public final EngagementStatsSql deleteOlderThan;

    public EngagementStatsDao(ZennonixDB zennonixDB) {
        this.database = zennonixDB;
        // The value 8 is passed through to InsertAdapter unchanged.
        this.insertionAdapter = new InsertAdapter(this, zennonixDB, 8);
        new AtomicBoolean(false);
        // These kind numbers must match the switch in EngagementStatsSql.createQuery. A mismatch runs the
        // wrong SQL without any error.
        this.incrementFailedCounter = new EngagementStatsSql(zennonixDB, 0);
        this.deleteByRowId = new EngagementStatsSql(zennonixDB, 1);
        this.deleteFailed = new EngagementStatsSql(zennonixDB, 2);
        this.deleteOlderThan = new EngagementStatsSql(zennonixDB, 3);
    }

    public final Object insert(EngagementStats stats, Continuation<? super Unit> continuation) {
        return write(new StatsDaoTask(this, 0, stats), continuation);
    }

    /** The first row of the device and user pair after the given row id, or null. */
    public final Object findEngagementStat(int deviceRowId, int userRowId, int afterRowId, Continuation<? super EngagementStats> continuation) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM EngagementStats WHERE deviceRowId = ? AND userRowId = ? AND rowId > ? LIMIT 1", 3);
        query.bindLong(1, deviceRowId);
        query.bindLong(2, userRowId);
        query.bindLong(3, afterRowId);
        return CoroutinesRoom.execute(database, false, new CancellationSignal(), new QueryStatsTask(this, query, 0), continuation);
    }

    /** One row for each device and user pair that has stats. */
    public final Object getAll(Continuation<? super List<EngagementStats>> continuation) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT deviceRowId, userRowId FROM EngagementStats GROUP BY deviceRowId, userRowId", 0);
        Callable<List<EngagementStats>> pairs = () -> {
            Cursor cursor = database.query(query);
            try {
                List<EngagementStats> list = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    list.add(new EngagementStats(cursor.getInt(0), cursor.getInt(1)));
                }
                return list;
            } finally {
                cursor.close();
                query.release();
            }
        };
        return CoroutinesRoom.execute(database, false, new CancellationSignal(), pairs, continuation);
    }

    /** The number of stored rows. */
    public final Object getCount(Continuation<? super Integer> continuation) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM EngagementStats", 0);
        return CoroutinesRoom.execute(database, false, new CancellationSignal(), new QueryStatsTask(this, query, 2), continuation);
    }

    public final Object delete(int rowId, Continuation<? super Unit> continuation) {
        return write(new DeleteStatsTask(this, rowId, 0), continuation);
    }

    /** Deletes the rows whose failed syncs reached the limit. */
    public final Object deleteFailed(int failureLimit, Continuation<? super Unit> continuation) {
        return write(new DeleteStatsTask(this, failureLimit, 1), continuation);
    }

    public final Object incrementFailedCounter(int rowId, Continuation<? super Unit> continuation) {
        return write(new DeleteStatsTask(this, rowId, 2), continuation);
    }

    /** Deletes the rows of sessions started before the given time. */
    public final Object deleteOlderThan(long sessionStartCutoff, Continuation<? super Unit> continuation) {
        return write(new UpdateStatsTask(this, sessionStartCutoff, 0), continuation);
    }

    /** Runs a write task (it opens its own transaction); the suspend call returns Unit. */
    private Object write(Callable<?> task, Continuation<? super Unit> continuation) {
        Callable<Unit> unit = () -> {
            task.call();
            return Unit.INSTANCE;
        };
        return CoroutinesRoom.execute(database, true, unit, continuation);
    }
}
