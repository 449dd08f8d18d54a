package app.engagement;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import java.util.concurrent.Callable;
import kotlin.jvm.internal.Intrinsics;
import androidx.room.util.CursorUtil;

/**
 * Runs a query on the engagement database. Kinds 0 and 1 map the first row to EngagementStats. Any
 * other kind reads a single integer.
 */
public final class QueryStatsTask implements Callable {
    public final int kind;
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
                // Only the first column of the first row is read.
                Cursor cursor = this.dao.database.query(this.query);
                try {
                    // Returns null when there is no row or the value is SQL NULL, so callers must
                    // handle null rather than 0.
                    return cursor.moveToFirst() && !cursor.isNull(0) ? Integer.valueOf(cursor.getInt(0)) : null;
                } finally {
                    cursor.close();
                    this.query.release();
                }
        }
    }

    /**
     * Maps only the first row. It returns null when the result is empty, and any further rows are
     * ignored.
     */
    public final EngagementStats queryStats() {
        EngagementStats engagementStats;
        String string;
        switch (this.kind) {
            case 0:
                Cursor cursor = this.dao.database.query(this.query);
                try {
                    // Columns are found by name, so the query must select all six.
                    int deviceRowIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "deviceRowId");
                    int userRowIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userRowId");
                    int rowIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rowId");
                    int sessionStartTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sessionStartTime");
                    int statsJsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "statsJson");
                    int syncFailedCounterIndex = CursorUtil.getColumnIndexOrThrow(cursor, "syncFailedCounter");
                    if (cursor.moveToFirst()) {
                        int deviceRowId = cursor.getInt(deviceRowIdIndex);
                        int userRowId = cursor.getInt(userRowIdIndex);
                        // Only these two ids define equality. The rest is filled in after
                        // construction.
                        EngagementStats engagementStats2 = new EngagementStats(deviceRowId, userRowId);
                        engagementStats2.rowId = cursor.getInt(rowIdIndex);
                        engagementStats2.sessionStartTime = cursor.getLong(sessionStartTimeIndex);
                        // A NULL statsJson column is read as null before the null check.
                        if (cursor.isNull(statsJsonIndex)) {
                            string = null;
                        } else {
                            string = cursor.getString(statsJsonIndex);
                        }
                        Intrinsics.checkNotNullParameter(string, "<set-?>");
                        engagementStats2.statsJson = string;
                        engagementStats2.syncFailedCounter = cursor.getInt(syncFailedCounterIndex);
                        engagementStats = engagementStats2;
                    } else {
                        engagementStats = null;
                    }
                    return engagementStats;
                } finally {
                    cursor.close();
                    this.query.release();
                }
            default:
                // Same mapping as kind 0, used for every kind other than 0.
                Cursor cursor2 = this.dao.database.query(this.query);
                try {
                    int deviceRowIdIndex2 = CursorUtil.getColumnIndexOrThrow(cursor2, "deviceRowId");
                    int userRowIdIndex2 = CursorUtil.getColumnIndexOrThrow(cursor2, "userRowId");
                    int rowIdIndex2 = CursorUtil.getColumnIndexOrThrow(cursor2, "rowId");
                    int sessionStartTimeIndex2 = CursorUtil.getColumnIndexOrThrow(cursor2, "sessionStartTime");
                    int statsJsonIndex2 = CursorUtil.getColumnIndexOrThrow(cursor2, "statsJson");
                    int syncFailedCounterIndex2 = CursorUtil.getColumnIndexOrThrow(cursor2, "syncFailedCounter");
                    if (cursor2.moveToFirst()) {
                        int deviceRowId2 = cursor2.getInt(deviceRowIdIndex2);
                        int userRowId2 = cursor2.getInt(userRowIdIndex2);
                        EngagementStats engagementStats3 = new EngagementStats(deviceRowId2, userRowId2);
                        engagementStats3.rowId = cursor2.getInt(rowIdIndex2);
                        engagementStats3.sessionStartTime = cursor2.getLong(sessionStartTimeIndex2);
                        if (cursor2.isNull(statsJsonIndex2)) {
                            string = null;
                        } else {
                            string = cursor2.getString(statsJsonIndex2);
                        }
                        Intrinsics.checkNotNullParameter(string, "<set-?>");
                        engagementStats3.statsJson = string;
                        engagementStats3.syncFailedCounter = cursor2.getInt(syncFailedCounterIndex2);
                        engagementStats = engagementStats3;
                    } else {
                        engagementStats = null;
                    }
                    return engagementStats;
                } finally {
                    cursor2.close();
                    this.query.release();
                }
        }
    }
}
