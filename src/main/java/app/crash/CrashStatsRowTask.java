/*
 * CrashStatsDao.purge creates this task in mode 0 and passes its failure limit as rowId, so that
 * value becomes the syncFailedCounter threshold. For example, a limit of 3 deletes the rows with 3
 * or more failed syncs.
 */
package app.crash;

import kotlin.Unit;

import java.util.concurrent.Callable;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Runs a shared delete statement bound to one value, on a {@link CrashStatsDao} in mode 0
 * and on a {@link CrashSessionDao} otherwise.
 */
public final class CrashStatsRowTask implements Callable {
	public final int mode;
	public final Object owner;
	public final int rowId;
	
	public final Unit execute() {
		Unit unit = Unit.INSTANCE;
		switch (this.mode) {
			case 0: {
				CrashStatsDao dao = (CrashStatsDao) this.owner;
				SharedSQLiteStatement shared = dao.deleteSyncFailedStatement;
				// The statement comes from the shared pool and goes back to it in finally, after
				// the transaction ends.
				SupportSQLiteStatement statement = shared.acquire();
				statement.bindLong(1, this.rowId);
				RoomDatabase database = dao.database;
				database.beginTransaction();
				try {
					statement.executeUpdateDelete();
					// Marking success before endTransaction commits the delete; if
					// executeUpdateDelete throws, endTransaction rolls it back.
					database.setTransactionSuccessful();
				} finally {
					database.endTransaction();
					shared.release(statement);
				}
				return unit;
			}
			default: {
				// Any mode other than 0 needs a NonFatalStatsDao owner, or the cast throws
				// ClassCastException.
				NonFatalStatsDao sessionDao = (NonFatalStatsDao) this.owner;
				SharedSQLiteStatement shared = sessionDao.deleteStatement;
				SupportSQLiteStatement statement = shared.acquire();
				statement.bindLong(1, this.rowId);
				RoomDatabase database = sessionDao.database;
				database.beginTransaction();
				try {
					statement.executeUpdateDelete();
					database.setTransactionSuccessful();
				} finally {
					database.endTransaction();
					shared.release(statement);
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
	
	public CrashStatsRowTask(int rowId, int mode, Object owner) {
		this.mode = mode;
		this.owner = owner;
		this.rowId = rowId;
	}
}
