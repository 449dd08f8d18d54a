package app.crash;

import android.os.CancellationSignal;

import adapters.InsertAdapter;

import com.zoho.zennonix.core.ZennonixDB;

import storage.SqlDatabase;
import storage.SqlQuery;
import support.AsyncSupport;

public final class CrashStatsDao {
	public final SqlDatabase database;
	public final InsertAdapter insertAdapter;
	public final CrashStatsDeleteQuery deleteSyncFailedStatement;
	public final CrashStatsDeleteQuery deleteOldStatement;
	
	public CrashStatsDao(ZennonixDB zennonixDB) {
		this.database = zennonixDB;
		this.insertAdapter = new InsertAdapter(this, zennonixDB, 9);
		// Both delete statements are built once per DAO and reused. Mode 0 deletes by failure
		// limit, mode 1 by session age.
		this.deleteSyncFailedStatement = new CrashStatsDeleteQuery(zennonixDB, 0);
		this.deleteOldStatement = new CrashStatsDeleteQuery(zennonixDB, 1);
	}
	
	public final Object findCrashStat(int deviceRowId, int userRowId, int rowId, SyncStepContinuation continuation) {
		// At most one row with a rowId above the given one for this device and user. The task
		// returns null if none match.
		SqlQuery query = SqlQuery.acquire("SELECT * FROM CrashStats WHERE deviceRowId = ? AND userRowId = ? AND rowId > ? LIMIT 1", 3);
		query.bindLong(1, deviceRowId);
		query.bindLong(2, userRowId);
		query.bindLong(3, rowId);
		// A new cancellation signal on every call, so cancelling one lookup leaves the others
		// running.
		final CancellationSignal cancellationToken = new CancellationSignal();
		CrashStatsQueryTask task = new CrashStatsQueryTask(this, query, 1);
		return AsyncSupport.execute(this.database, cancellationToken, task, continuation);
	}
}
