/*
 * Runs a prepared Room query on the DAO's database and turns the result rows into NonFatalStats
 * objects. It returns either a list of every row or the first row alone. The DAO builds and binds
 * the RoomSQLiteQuery and hands it in with a mode. call() then runs it once and releases it, so a
 * query passed in serves exactly one call.
 */
package app.crash;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import kotlin.jvm.internal.Intrinsics;

/**
 * Maps NonFatalStats rows to NonFatalStats objects. In both modes the cursor is closed and the query
 * released in finally, even when reading a row throws.
 */
public final class NonFatalRowsQuery implements Callable {
    // 0 reads all matching rows into a list, otherwise only the first row.
    public final int mode;
    /**
     * Only its database field is used, to run the statement.
     */
    public final NonFatalStatsDao dao;
    /**
     * Must already carry its bound arguments, because call() runs it as it is.
     */
    public final RoomSQLiteQuery statement;

    public NonFatalRowsQuery(NonFatalStatsDao dao, RoomSQLiteQuery statement, int mode) {
        this.mode = mode;
        this.dao = dao;
        this.statement = statement;
    }

    @Override
    public final Object call() {
        switch (this.mode) {
            case 0: {
                final Cursor cursor = dao.database.query(statement);
                ArrayList arrayList;
                try {
                    // Column indexes are looked up by name once, before any row is read. A result
                    // that lacks any of these seven columns throws here, and the finally block
                    // still closes the cursor.
                    final int deviceRowIdColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "deviceRowId");
                    final int userRowIdColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userRowId");
                    final int sessionIdColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sessionId");
                    final int rowIdColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rowId");
                    final int jsonColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "nonFatalJson");
                    final int syncFailedCounterColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "syncFailedCounter");
                    final int sessionStartTimeColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sessionStartTime");
                    // getCount() sizes the list to the row total up front. An empty result gives
                    // an empty list, not null.
                    arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        final int deviceRowId = cursor.getInt(deviceRowIdColumnIndex);
                        final int userRowId = cursor.getInt(userRowIdColumnIndex);
                        final long sessionId = cursor.getLong(sessionIdColumnIndex);
                        // Only the device id, user id and session id go through the constructor.
                        // The row id and JSON are assigned as fields afterwards.
                        final NonFatalStats nonFatalStats = new NonFatalStats(deviceRowId, userRowId, sessionId);
                        nonFatalStats.rowId = cursor.getInt(rowIdColumnIndex);
                        String json;
                        if (cursor.isNull(jsonColumnIndex)) {
                            json = null;
                        } else {
                            json = cursor.getString(jsonColumnIndex);
                        }
                        // The Kotlin non-null check throws when nonFatalJson is SQL NULL. Such a
                        // row stops the whole read instead of being stored with a null json.
                        Intrinsics.checkNotNullParameter(json, "<set-?>");
                        nonFatalStats.json = json;
                        cursor.getInt(syncFailedCounterColumnIndex);
                        cursor.getLong(sessionStartTimeColumnIndex);
                        arrayList.add(
                                nonFatalStats
                        );
                    }
                } finally {
                    cursor.close();
                    statement.release();
                }
                return arrayList;
            }
            default: {
                final Cursor cursor = dao.database.query(statement);
                NonFatalStats nonFatalStats;
                try {
                    // The column lookup is the same as in list mode. Both modes therefore need the
                    // full NonFatalStats column set, even though the DAO's single-row query uses
                    // LIMIT 1.
                    final int deviceRowIdColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "deviceRowId");
                    final int userRowIdColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userRowId");
                    final int sessionIdColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sessionId");
                    final int rowIdColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rowId");
                    final int jsonColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "nonFatalJson");
                    final int syncFailedCounterColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "syncFailedCounter");
                    final int sessionStartTimeColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sessionStartTime");
                    // moveToFirst() is false on an empty result, which makes the call return null.
                    // When several rows match, only the first is read.
                    if (cursor.moveToFirst()) {
                        final int deviceRowId = cursor.getInt(deviceRowIdColumnIndex);
                        final int userRowId = cursor.getInt(userRowIdColumnIndex);
                        final long sessionId = cursor.getLong(sessionIdColumnIndex);
                        nonFatalStats = new NonFatalStats(deviceRowId, userRowId, sessionId);
                        nonFatalStats.rowId = cursor.getInt(rowIdColumnIndex);
                        String json;
                        if (cursor.isNull(jsonColumnIndex)) {
                            json = null;
                        } else {
                            json = cursor.getString(jsonColumnIndex);
                        }
                        // As in list mode, a NULL nonFatalJson makes this check throw.
                        Intrinsics.checkNotNullParameter(json, "<set-?>");
                        nonFatalStats.json = json;
                        cursor.getInt(syncFailedCounterColumnIndex);
                        cursor.getLong(sessionStartTimeColumnIndex);
                    } else {
                        nonFatalStats = null;
                    }
                } finally {
                    cursor.close();
                    statement.release();
                }
                // Null means that no row matched the bound filter.
                return nonFatalStats;
            }
        }
    }
}
