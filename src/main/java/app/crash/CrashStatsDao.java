package app.crash;

import android.os.CancellationSignal;

import adapters.InsertAdapter;

import com.zoho.zennonix.core.ZennonixDB;

import androidx.room.RoomSQLiteQuery;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;

import app.engagement.StatsDaoTask;
import app.engagement.UpdateStatsTask;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class CrashStatsDao {
	public final RoomDatabase database;
	public final InsertAdapter insertAdapter;
	public final CrashStatsDeleteQuery deleteSyncFailedStatement;
	public final CrashStatsDeleteQuery deleteOldStatement;
	// The names the stats tasks use for the insert adapter and the age purge.
	public final InsertAdapter insertionAdapter;
	public final CrashStatsDeleteQuery cleanupStatement;
	
	public CrashStatsDao(ZennonixDB zennonixDB) {
		this.database = zennonixDB;
		this.insertAdapter = new InsertAdapter(this, zennonixDB, 9);
		// Both delete statements are built once per DAO and reused. Mode 0 deletes by failure
		// limit, mode 1 by session age.
		this.deleteSyncFailedStatement = new CrashStatsDeleteQuery(zennonixDB, 0);
		this.deleteOldStatement = new CrashStatsDeleteQuery(zennonixDB, 1);
		this.insertionAdapter = this.insertAdapter;
		this.cleanupStatement = this.deleteOldStatement;
	}
	
	public final Object findCrashStat(int deviceRowId, int userRowId, int rowId, Continuation<? super CrashStats> continuation) {
		// At most one row with a rowId above the given one for this device and user. The task
		// returns null if none match.
		RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM CrashStats WHERE deviceRowId = ? AND userRowId = ? AND rowId > ? LIMIT 1", 3);
		query.bindLong(1, deviceRowId);
		query.bindLong(2, userRowId);
		query.bindLong(3, rowId);
		// A new cancellation signal on every call, so cancelling one lookup leaves the others
		// running.
		final CancellationSignal cancellationToken = new CancellationSignal();
		CrashStatsQueryTask task = new CrashStatsQueryTask(this, query, 1);
		return CoroutinesRoom.execute(this.database, false, cancellationToken, task, continuation);
	}

	/** Returns the new row id. */
	public final Object insert(CrashStats crashStats, Continuation<? super Long> continuation) {
		return CoroutinesRoom.execute(this.database, true, new StatsDaoTask(this, 1, crashStats), continuation);
	}

	/** One row for each device and user pair that has crashes. */
	public final Object getAll(Continuation<? super List<CrashStats>> continuation) {
		RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM CrashStats GROUP BY deviceRowId, userRowId", 0);
		return CoroutinesRoom.execute(this.database, false, new CancellationSignal(), new CrashStatsQueryTask(this, query, 0), continuation);
	}

	/** The number of stored crashes. */
	public final Object hasPendingCrashes(Continuation<? super Integer> continuation) {
		RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM CrashStats", 0);
		return CoroutinesRoom.execute(this.database, false, new CancellationSignal(), new CrashStatsQueryTask(this, query, 2), continuation);
	}

	/** Deletes the rows, once they have been sent. */
	public final Object markCrashesSynced(List<Integer> rowIds, Continuation<? super Unit> continuation) {
		return write(new RowIdsWriteTask(this, rowIds, 1), continuation);
	}

	/** Counts one more failed sync for each row. */
	public final Object markCrashesUnsynced(List<Integer> rowIds, Continuation<? super Unit> continuation) {
		return write(new RowIdsWriteTask(this, rowIds, 0), continuation);
	}

	/** Deletes the rows whose failed syncs reached the limit. */
	public final Object purge(int failureLimit, Continuation<? super Unit> continuation) {
		return write(new CrashStatsRowTask(failureLimit, 0, this), continuation);
	}

	/** Deletes the rows of sessions started before the given time. */
	public final Object updateSyncAttemptTime(long sessionStartCutoff, Continuation<? super Unit> continuation) {
		return write(new UpdateStatsTask(this, sessionStartCutoff, 1), continuation);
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
