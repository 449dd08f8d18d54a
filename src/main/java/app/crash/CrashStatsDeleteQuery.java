package app.crash;

import com.zoho.zennonix.core.ZennonixDB;

import androidx.room.SharedSQLiteStatement;

/**
 * Mode 0 deletes rows that reached the sync failure limit, any other mode deletes rows of old sessions.
 */
public final class CrashStatsDeleteQuery extends SharedSQLiteStatement {
	public final int mode;
	
	@Override
	public final String createQuery() {
		switch (mode) {
			case 0:
				// The bound value is the failure limit. Rows at or above it are removed.
				return "DELETE FROM CrashStats WHERE syncFailedCounter >= ?";
			default:
				// Rows with sessionStartTime 0 are always kept.
				return "DELETE FROM CrashStats WHERE sessionStartTime < ? AND sessionStartTime != 0";
		}
	}
	
	public CrashStatsDeleteQuery(ZennonixDB db, int mode) {
		super(db);
		this.mode = mode;
	}
}
