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
	/**
	 * Bound to parameter 1. In mode 0 it is the failure limit of the delete statement, not a row
	 * id.
	 */
	public final int rowId1;
	
	public final Unit execute() {
		Unit unit = Unit.INSTANCE;
		switch (this.mode) {
			case 0: {
				// owner must be a CrashStatsDao here and a CrashSessionDao otherwise, or the cast
				// throws.
				CrashStatsDao dao = (CrashStatsDao) this.owner;
				SharedSQLiteStatement sharedSQLiteStatement = dao.deleteSyncFailedStatement;
				SharedSQLiteStatement shared = dao.deleteSyncFailedStatement;
				// The acquired statement is handed back in finally, after the transaction ends,
				// even when the delete throws.
				SupportSQLiteStatement acquire = sharedSQLiteStatement.acquire();
				acquire.bindLong(1, this.rowId1);
				RoomDatabase database = dao.database;
				database.beginTransaction();
				try {
					acquire.executeUpdateDelete();
					((CrashStatsDao) this.owner).database.setTransactionSuccessful();
				} finally {
					database.endTransaction();
					shared.release(acquire);
				}
				return unit;
			}
			default: {
				NonFatalStatsDao sessionDao = (NonFatalStatsDao) this.owner;
				SharedSQLiteStatement sharedSQLiteStatement = sessionDao.deleteStatement;
				SharedSQLiteStatement shared = sessionDao.deleteStatement;
				SupportSQLiteStatement acquire = sharedSQLiteStatement.acquire();
				acquire.bindLong(1, this.rowId1);
				RoomDatabase database = sessionDao.database;
				database.beginTransaction();
				try {
					acquire.executeUpdateDelete();
					((NonFatalStatsDao) this.owner).database.setTransactionSuccessful();
				} finally {
					database.endTransaction();
					shared.release(acquire);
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
	 * Argument order differs from the other tasks: value first, then mode, then owner.
	 */
	public CrashStatsRowTask(int rowId, int mode, Object owner1) {
		this.mode = mode;
		this.owner = owner1;
		this.rowId1 = rowId;
	}
}
