package app.crash;

import android.os.CancellationSignal;

import com.zoho.zennonix.core.ZennonixDB;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import adapters.InsertAdapter;

import androidx.room.CoroutinesRoom;

import app.engagement.UpdateStatsTask;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.concurrent.atomic.AtomicBoolean;

public final class NonFatalStatsDao {
    public final RoomDatabase database;
    public final NonFatalDeleteQuery deleteFailedStatement;
    public final NonFatalDeleteQuery deleteExpiredStatement;
    // The names the crash tasks use for the failure purge and the age purge.
    public final NonFatalDeleteQuery deleteStatement;
    public final NonFatalDeleteQuery cleanupStatement;
    public final InsertAdapter insertAdapter;

    public NonFatalStatsDao(ZennonixDB zennonixDB) {
        this.database = zennonixDB;
        new AtomicBoolean(false);
        // Mode 0 deletes by failure count and mode 1 by session start time. The two fields must
        // keep this pairing.
        this.deleteFailedStatement = new NonFatalDeleteQuery(zennonixDB, 0);
        this.deleteExpiredStatement = new NonFatalDeleteQuery(zennonixDB, 1);
        this.deleteStatement = this.deleteFailedStatement;
        this.cleanupStatement = this.deleteExpiredStatement;
        this.insertAdapter = new InsertAdapter(this, zennonixDB, 3);
    }

    public final Object findNonFatalStat(int deviceRowId, int userRowId, int afterRowId, Continuation<? super NonFatalStats> continuation) {
        // Returns at most one row of the given device and user pair whose rowId is greater than
        // afterRowId. When no row matches, the result is null.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM NonFatalStats WHERE deviceRowId = ? AND userRowId = ? AND rowId > ? LIMIT 1", 3);
        query.bindLong(1, deviceRowId);
        query.bindLong(2, userRowId);
        query.bindLong(3, afterRowId);
        return CoroutinesRoom.execute(this.database, false, new CancellationSignal(), new NonFatalRowsQuery(this, query, 1), continuation);
    }

    /** Returns the new row id. */
    public final Object insert(NonFatalStats nonFatalStats, Continuation<? super Long> continuation) {
        RoomDatabase room = this.database;
        Callable<Long> insert = () -> room.runInTransaction(() -> this.insertAdapter.insertAndReturnId(nonFatalStats));
        return CoroutinesRoom.execute(room, true, insert, continuation);
    }

    /** One row for each device and user pair that has non-fatals. */
    public final Object getAll(Continuation<? super List<NonFatalStats>> continuation) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM NonFatalStats GROUP BY deviceRowId, userRowId", 0);
        return CoroutinesRoom.execute(this.database, false, new CancellationSignal(), new NonFatalRowsQuery(this, query, 0), continuation);
    }

    /** Deletes the rows, once they have been sent. */
    public final Object markNonFatalsSynced(List<Integer> rowIds, Continuation<? super Unit> continuation) {
        return write(new NonFatalRowsWriter(this, rowIds, 1), continuation);
    }

    /** Counts one more failed sync for each row. */
    public final Object markNonFatalsUnsynced(List<Integer> rowIds, Continuation<? super Unit> continuation) {
        return write(new NonFatalRowsWriter(this, rowIds, 0), continuation);
    }

    /** Deletes the rows whose failed syncs passed the limit. */
    public final Object purge(int failureLimit, Continuation<? super Unit> continuation) {
        return write(new CrashStatsRowTask(failureLimit, 1, this), continuation);
    }

    /** Deletes the rows of sessions started before the given time. */
    public final Object updateSyncAttemptTime(long sessionStartCutoff, Continuation<? super Unit> continuation) {
        return write(new UpdateStatsTask(this, sessionStartCutoff, 2), continuation);
    }

    /** Runs a write task (it opens its own transaction); the suspend call returns Unit. */
    private Object write(Callable<?> task, Continuation<? super Unit> continuation) {
        Callable<Unit> unit = () -> {
            task.call();
            return Unit.INSTANCE;
        };
        return CoroutinesRoom.execute(this.database, true, unit, continuation);
    }
}
