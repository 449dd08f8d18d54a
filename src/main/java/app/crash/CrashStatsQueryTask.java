/*
 * Callable that CrashStatsDao hands to Room: getAll uses mode 0, findCrashStat mode 1 and
 * hasPendingCrashes mode 2. Each branch runs the query on the DAO's database and copies columns
 * into CrashStats by looked-up index. In finally it closes the cursor and releases the query, so
 * each task matches one acquired query.
 */
package app.crash;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import kotlin.jvm.internal.Intrinsics;

/**
 * Mode 0 reads all matching rows, mode 1 the first matching row, any other mode a single integer.
 */
public final class CrashStatsQueryTask implements Callable {
	public final int mode;
	public final CrashStatsDao dao;
	public final RoomSQLiteQuery query;
	
	@Override
	public final Object call() {
		String crashJson = null;
		Object result = null;
		switch (this.mode) {
			case 0: {
				Cursor cursor = this.dao.database.query(this.query);
				ArrayList arrayList;
				try {
					// Column indexes are looked up by name once, before the loop; a missing column
					// throws before any row is read.
					int deviceRowIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "deviceRowId");
					int userRowIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userRowId");
					int rowIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rowId");
					int crashJsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "crashJson");
					int syncFailedCounterIndex = CursorUtil.getColumnIndexOrThrow(cursor, "syncFailedCounter");
					int sessionStartTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sessionStartTime");
					// The list is sized from the cursor's row count, so it does not grow while it
					// is filled.
					arrayList = new ArrayList(cursor.getCount());
					while (cursor.moveToNext()) {
						CrashStats crashStats = new CrashStats(cursor.getInt(deviceRowIdIndex), cursor.getInt(userRowIdIndex));
						crashStats.rowId = cursor.getInt(rowIdIndex);
						String json = cursor.isNull(crashJsonIndex) ? null : cursor.getString(crashJsonIndex);
						// A NULL crashJson column gives null here, and the check then throws, so
						// one such row makes the whole read fail.
						Intrinsics.checkNotNullParameter(json, "<set-?>");
						crashStats.crashJson = json;
						crashStats.syncFailedCounter = cursor.getInt(syncFailedCounterIndex);
						crashStats.sessionStartTime = cursor.getLong(sessionStartTimeIndex);
						arrayList.add(crashStats);
					}
				} finally {
					cursor.close();
					// The query is released even when mapping a row throws.
					this.query.release();
				}
				return arrayList;
			}
			case 1: {
				Cursor cursor = this.dao.database.query(this.query);
				try {
					int deviceRowIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "deviceRowId");
					int userRowIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userRowId");
					int rowIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rowId");
					int crashJsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "crashJson");
					int syncFailedCounterIndex = CursorUtil.getColumnIndexOrThrow(cursor, "syncFailedCounter");
					int sessionStartTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sessionStartTime");
					// Only the first row is read. With no rows, result stays null and null is
					// returned.
					if (cursor.moveToFirst()) {
						CrashStats crashStats = new CrashStats(cursor.getInt(deviceRowIdIndex), cursor.getInt(userRowIdIndex));
						crashStats.rowId = cursor.getInt(rowIdIndex);
						if (!cursor.isNull(crashJsonIndex)) {
							crashJson = cursor.getString(crashJsonIndex);
							result = crashJson;
						}
						// The check is made on result, which holds the string only when the column is
						// not NULL.
						Intrinsics.checkNotNullParameter(result, "<set-?>");
						// This line is reached only when the column held a string, since the check
						// above throws when result is still null.
						crashStats.crashJson = crashJson;
						crashStats.syncFailedCounter = cursor.getInt(syncFailedCounterIndex);
						crashStats.sessionStartTime = cursor.getLong(sessionStartTimeIndex);
						result = crashStats;
					}
				} finally {
					cursor.close();
					this.query.release();
				}
				return result;
			}
			default: {
				Cursor cursor = this.dao.database.query(this.query);
				try {
					// COUNT(*) returns one row, so three stored crashes yield 3; with no row or a
					// NULL value, the null in result is returned.
					return cursor.moveToFirst() && !cursor.isNull(0) ? Integer.valueOf(cursor.getInt(0)) : result;
				} finally {
					cursor.close();
					this.query.release();
				}
			}
		}
	}
	
	/**
	 * The caller binds the arguments; call only runs the query as it is given.
	 */
	public CrashStatsQueryTask(CrashStatsDao dao, RoomSQLiteQuery query, int mode) {
		this.mode = mode;
		this.dao = dao;
		this.query = query;
	}
}
