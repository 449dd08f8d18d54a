/*
 * Builds one statement whose IN list is sized to rowIds, binds each id, and runs it in a
 * transaction on the DAO's database. CrashStatsDao uses mode 0 in markCrashesUnsynced and the
 * other mode in markCrashesSynced.
 */
package app.crash;

import kotlin.Unit;

import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.StringUtil;

/**
 * Mode 0 increments the sync failure counter of the given rows, any other mode deletes them.
 */
public final class RowIdsWriteTask implements Callable {
	public final int mode;
	public final CrashStatsDao dao;
	public final List rowIds;
	
	public final Unit execute() {
		Unit unit = Unit.INSTANCE;
		// SQLite bind indexes start at 1, and i advances once per id, so ids [4, 7] fill
		// placeholders 1 and 2 of "(?,?)".
		int i = 1;
		switch (this.mode) {
			case 0: {
				StringBuilder sb = new StringBuilder();
				sb.append("UPDATE CrashStats SET syncFailedCounter = syncFailedCounter + 1 WHERE rowId in (");
				StringUtil.appendPlaceholders(sb, this.rowIds.size());
				String sql = sb.append(")").toString();
				SupportSQLiteStatement statement = this.dao.database.compileStatement(sql);
				for (Integer num : (List<Integer>) this.rowIds) {
					// A null element is bound as SQL NULL, which matches no rowId in the IN test.
					if (num == null) {
						statement.bindNull(i);
					} else {
						statement.bindLong(i, num.intValue());
					}
					i++;
				}
				RoomDatabase database = this.dao.database;
				// Only the execution runs inside the transaction; the statement is compiled and
				// bound before it begins.
				database.beginTransaction();
				try {
					statement.executeUpdateDelete();
					database.setTransactionSuccessful();
				} finally {
					// If setTransactionSuccessful is not reached, endTransaction rolls the update
					// back.
					database.endTransaction();
				}
				return unit;
			}
			default: {
				StringBuilder sb = new StringBuilder();
				sb.append("DELETE FROM CrashStats WHERE rowId IN (");
				StringUtil.appendPlaceholders(sb, this.rowIds.size());
				String sql = sb.append(")").toString();
				SupportSQLiteStatement statement = this.dao.database.compileStatement(sql);
				for (Integer num : (List<Integer>) this.rowIds) {
					if (num == null) {
						statement.bindNull(i);
					} else {
						statement.bindLong(i, num.intValue());
					}
					i++;
				}
				RoomDatabase database = this.dao.database;
				database.beginTransaction();
				try {
					statement.executeUpdateDelete();
					database.setTransactionSuccessful();
				} finally {
					database.endTransaction();
				}
				return unit;
			}
		}
	}

	@Override
	public final Object call() {
		execute();
		return Unit.INSTANCE;
	}
	
	/**
	 * The constructor only stores the fields; nothing runs until call.
	 */
	public RowIdsWriteTask(CrashStatsDao dao, List rowIds, int mode) {
		this.mode = mode;
		this.dao = dao;
		this.rowIds = rowIds;
	}
}
