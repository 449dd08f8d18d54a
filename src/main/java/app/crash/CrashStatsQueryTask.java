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
		String str = null;
		Object obj = null;
		switch (this.mode) {
			case 0: {
				Cursor cursor = this.dao.database.query(this.query);
				ArrayList arrayList;
				try {
					// Each lookup throws if its column is missing, so the query must select all
					// six.
					int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "deviceRowId");
					int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "userRowId");
					int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "rowId");
					int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "crashJson");
					int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "syncFailedCounter");
					int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "sessionStartTime");
					// Presized to the row count so the list does not grow while reading.
					arrayList = new ArrayList(cursor.getCount());
					while (cursor.moveToNext()) {
						// Only deviceRowId and userRowId go through the constructor, and they
						// alone decide equality.
						CrashStats crashStats = new CrashStats(cursor.getInt(columnIndexOrThrow), cursor.getInt(columnIndexOrThrow2));
						crashStats.rowId = cursor.getInt(columnIndexOrThrow3);
						String string = cursor.isNull(columnIndexOrThrow4) ? null : cursor.getString(columnIndexOrThrow4);
						// A NULL crashJson is read as null and reaches the not-null check before
						// it is assigned.
						Intrinsics.checkNotNullParameter(string, "<set-?>");
						crashStats.crashJson = string;
						crashStats.syncFailedCounter = cursor.getInt(columnIndexOrThrow5);
						crashStats.sessionStartTime = cursor.getLong(columnIndexOrThrow6);
						arrayList.add(crashStats);
					}
				} finally {
					cursor.close();
					this.query.release();
				}
				return arrayList;
			}
			case 1: {
				Cursor cursor = this.dao.database.query(this.query);
				try {
					int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "deviceRowId");
					int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor, "userRowId");
					int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursor, "rowId");
					int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursor, "crashJson");
					int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursor, "syncFailedCounter");
					int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursor, "sessionStartTime");
					// Only the first row is read. With no rows, obj stays null and null is
					// returned.
					if (cursor.moveToFirst()) {
						CrashStats crashStats2 = new CrashStats(cursor.getInt(columnIndexOrThrow7), cursor.getInt(columnIndexOrThrow8));
						crashStats2.rowId = cursor.getInt(columnIndexOrThrow9);
						if (!cursor.isNull(columnIndexOrThrow10)) {
							str = cursor.getString(columnIndexOrThrow10);
							obj = str;
						}
						// The check is made on obj, which holds the string only when the column is
						// not NULL.
						Intrinsics.checkNotNullParameter(obj, "<set-?>");
						crashStats2.crashJson = str;
						crashStats2.syncFailedCounter = cursor.getInt(columnIndexOrThrow11);
						crashStats2.sessionStartTime = cursor.getLong(columnIndexOrThrow12);
						obj = crashStats2;
					}
				} finally {
					cursor.close();
					this.query.release();
				}
				return obj;
			}
			default: {
				Cursor cursor = this.dao.database.query(this.query);
				try {
					// Returns null for an empty result or a NULL first column, otherwise column 0
					// as an Integer.
					return cursor.moveToFirst() && !cursor.isNull(0) ? Integer.valueOf(cursor.getInt(0)) : obj;
				} finally {
					cursor.close();
					this.query.release();
				}
			}
		}
	}
	
	public CrashStatsQueryTask(CrashStatsDao dao, RoomSQLiteQuery query, int mode) {
		this.mode = mode;
		this.dao = dao;
		this.query = query;
	}
}
