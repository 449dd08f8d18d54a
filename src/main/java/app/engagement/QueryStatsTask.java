/*
 * Runs one read query on the DAO's database and maps the result by kind. Kinds 0 and 1 map the
 * first row to an EngagementStats or null, and any other kind reads column 0 of the first row as
 * an Integer. The DAO uses kind 0 for its next-row lookup and kind 2 for the row count, running
 * the task through CoroutinesRoom. Every branch closes the cursor and releases the query in
 * finally, so the acquired query is given back after the first call.
 */
package app.engagement;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import java.util.concurrent.Callable;
import kotlin.jvm.internal.Intrinsics;
import androidx.room.util.CursorUtil;

public final class QueryStatsTask implements Callable {
    public final int kind;
    /**
     * Acquired by the DAO with its arguments already bound; this task releases it.
     */
    public final RoomSQLiteQuery query;
    public final EngagementStatsDao dao;

    public QueryStatsTask(EngagementStatsDao dao, RoomSQLiteQuery query, int kind) {
        this.kind = kind;
        this.dao = dao;
        this.query = query;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        switch (this.kind) {
            case 0:
                return queryStats();
            case 1:
                return queryStats();
            default:
                Cursor cursor = this.dao.database.query(this.query);
                try {
                    // A missing row or a NULL in column 0 gives null; COUNT(*) returns one
                    // non-null row, so with three stored rows this yields 3.
                    return cursor.moveToFirst() && !cursor.isNull(0) ? Integer.valueOf(cursor.getInt(0)) : null;
                } finally {
                    cursor.close();
                    this.query.release();
                }
        }
    }

    public final EngagementStats queryStats() {
        EngagementStats engagementStats;
        String statsJson;
        // Both branches do the same mapping: look up the columns by name, then read only the first
        // row.
        switch (this.kind) {
            case 0:
                Cursor cursor = this.dao.database.query(this.query);
                try {
                    // getColumnIndexOrThrow throws if a column is missing from the result, so the
                    // query must select all six columns, as SELECT * does.
                    int deviceRowIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "deviceRowId");
                    int userRowIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userRowId");
                    int rowIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rowId");
                    int sessionStartTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sessionStartTime");
                    int statsJsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "statsJson");
                    int syncFailedCounterIndex = CursorUtil.getColumnIndexOrThrow(cursor, "syncFailedCounter");
                    // Any further rows are ignored; the DAO's query already limits the result to
                    // one.
                    if (cursor.moveToFirst()) {
                        int deviceRowId = cursor.getInt(deviceRowIdIndex);
                        int userRowId = cursor.getInt(userRowIdIndex);
                        engagementStats = new EngagementStats(deviceRowId, userRowId);
                        engagementStats.rowId = cursor.getInt(rowIdIndex);
                        engagementStats.sessionStartTime = cursor.getLong(sessionStartTimeIndex);
                        // A NULL statsJson column is read as null before the null check.
                        if (cursor.isNull(statsJsonIndex)) {
                            statsJson = null;
                        } else {
                            statsJson = cursor.getString(statsJsonIndex);
                        }
                        // If the column was NULL this check throws, so a row is never returned
                        // with a null statsJson.
                        Intrinsics.checkNotNullParameter(statsJson, "<set-?>");
                        engagementStats.statsJson = statsJson;
                        // rowId, sessionStartTime and syncFailedCounter are set after construction
                        // because the constructor takes only the pair.
                        engagementStats.syncFailedCounter = cursor.getInt(syncFailedCounterIndex);
                    } else {
                        engagementStats = null;
                    }
                    return engagementStats;
                } finally {
                    cursor.close();
                    this.query.release();
                }
            default:
                Cursor otherCursor = this.dao.database.query(this.query);
                try {
                    int otherDeviceRowIdIndex = CursorUtil.getColumnIndexOrThrow(otherCursor, "deviceRowId");
                    int otherUserRowIdIndex = CursorUtil.getColumnIndexOrThrow(otherCursor, "userRowId");
                    int otherRowIdIndex = CursorUtil.getColumnIndexOrThrow(otherCursor, "rowId");
                    int otherSessionStartTimeIndex = CursorUtil.getColumnIndexOrThrow(otherCursor, "sessionStartTime");
                    int otherStatsJsonIndex = CursorUtil.getColumnIndexOrThrow(otherCursor, "statsJson");
                    int otherSyncFailedCounterIndex = CursorUtil.getColumnIndexOrThrow(otherCursor, "syncFailedCounter");
                    if (otherCursor.moveToFirst()) {
                        int otherDeviceRowId = otherCursor.getInt(otherDeviceRowIdIndex);
                        int otherUserRowId = otherCursor.getInt(otherUserRowIdIndex);
                        engagementStats = new EngagementStats(otherDeviceRowId, otherUserRowId);
                        engagementStats.rowId = otherCursor.getInt(otherRowIdIndex);
                        engagementStats.sessionStartTime = otherCursor.getLong(otherSessionStartTimeIndex);
                        if (otherCursor.isNull(otherStatsJsonIndex)) {
                            statsJson = null;
                        } else {
                            statsJson = otherCursor.getString(otherStatsJsonIndex);
                        }
                        Intrinsics.checkNotNullParameter(statsJson, "<set-?>");
                        engagementStats.statsJson = statsJson;
                        engagementStats.syncFailedCounter = otherCursor.getInt(otherSyncFailedCounterIndex);
                    } else {
                        engagementStats = null;
                    }
                    return engagementStats;
                } finally {
                    otherCursor.close();
                    this.query.release();
                }
        }
    }
}
