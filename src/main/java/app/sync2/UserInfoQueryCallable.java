package app.sync2;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;

import java.util.concurrent.Callable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Runs a prepared ZennonixUserInfo SELECT and maps the first row. All three query types run
 * identical mapping code. The statement is released after one call, so an instance is single-use.
 */
public final class UserInfoQueryCallable implements Callable {
    public final int queryType;

    public final ZennonixDao database;

    public final RoomSQLiteQuery statement;

    public UserInfoQueryCallable(ZennonixDao zennonixDao, RoomSQLiteQuery sqlQuery, int queryType) {
        this.queryType = queryType;
        this.database = zennonixDao;
        this.statement = sqlQuery;
    }

    /**
     * Returns null when the cursor is empty. Any rows after the first are ignored.
     */
    public final ZennonixUserInfo queryUserInfo() {
        String s = null;
        switch (queryType) {
            case 0: {
                Cursor query = ((RoomDatabase) database.database).query(statement);
                try {
                    // Indices are looked up by column name, so the column order of SELECT * does
                    // not matter. A missing column throws before any row is read.
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "userId");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "appVersionId");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "isCurrent");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "rowId");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "zennonixUserId");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "orgId");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "zennonixOrgId");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "fromOldSDK");
                    ZennonixUserInfo zennonixUserInfo = null;
                    if (query.moveToFirst()) {
                        // A NULL userId or appVersionId is read as null, and the ZennonixUserInfo
                        // constructor then rejects it through its null check.
                        String string = query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow);
                        String string2 = query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2);
                        // Booleans are stored as integers, and any non-zero value counts as true.
                        boolean z = query.getInt(columnIndexOrThrow3) != 0;
                        zennonixUserInfo = new ZennonixUserInfo(string, string2, z);
                        zennonixUserInfo.rowId = query.getInt(columnIndexOrThrow4);
                        String string3 = query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5);
                        // A NULL zennonixUserId or orgId fails this check rather than being stored,
                        // so these columns must be non-null.
                        Intrinsics.checkNotNullParameter(string3, "<set-?>");
                        zennonixUserInfo.zennonixUserId = string3;
                        String string4 = query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6);
                        Intrinsics.checkNotNullParameter(string4, "<set-?>");
                        zennonixUserInfo.orgId = string4;
                        // s is declared before the switch and starts null. A NULL zennonixOrgId
                        // leaves it null, and the check below throws.
                        if (!query.isNull(columnIndexOrThrow7)) {
                            s = query.getString(columnIndexOrThrow7);
                        }
                        Intrinsics.checkNotNullParameter(s, "<set-?>");
                        zennonixUserInfo.zennonixOrgId = s;
                        zennonixUserInfo.fromOldSDK = query.getInt(columnIndexOrThrow8) != 0;
                    }
                    return zennonixUserInfo;
                } finally {
                    query.close();
                    statement.release();
                }
            }
            // getUserInfoByZennonixUserId uses this branch. Its mapping is the same as branch 0.
            case 1: {
                Cursor query = ((RoomDatabase) database.database).query(statement);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "userId");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "appVersionId");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "isCurrent");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "rowId");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "zennonixUserId");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "orgId");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "zennonixOrgId");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "fromOldSDK");
                    ZennonixUserInfo zennonixUserInfo = null;
                    if (query.moveToFirst()) {
                        String string = query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow);
                        String string2 = query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2);
                        boolean z = query.getInt(columnIndexOrThrow3) != 0;
                        zennonixUserInfo = new ZennonixUserInfo(string, string2, z);
                        zennonixUserInfo.rowId = query.getInt(columnIndexOrThrow4);
                        String string3 = query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5);
                        Intrinsics.checkNotNullParameter(string3, "<set-?>");
                        zennonixUserInfo.zennonixUserId = string3;
                        String string4 = query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6);
                        Intrinsics.checkNotNullParameter(string4, "<set-?>");
                        zennonixUserInfo.orgId = string4;
                        if (!query.isNull(columnIndexOrThrow7)) {
                            s = query.getString(columnIndexOrThrow7);
                        }
                        Intrinsics.checkNotNullParameter(s, "<set-?>");
                        zennonixUserInfo.zennonixOrgId = s;
                        zennonixUserInfo.fromOldSDK = query.getInt(columnIndexOrThrow8) != 0;
                    }
                    return zennonixUserInfo;
                } finally {
                    query.close();
                    statement.release();
                }
            }
            // Every type other than 0 and 1 lands here, including the 2 passed by
            // getUserInfoByRowId.
            default: {
                Cursor query = ((RoomDatabase) database.database).query(statement);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "userId");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "appVersionId");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "isCurrent");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "rowId");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "zennonixUserId");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "orgId");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "zennonixOrgId");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "fromOldSDK");
                    ZennonixUserInfo zennonixUserInfo = null;
                    if (query.moveToFirst()) {
                        String string = query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow);
                        String string2 = query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2);
                        boolean z = query.getInt(columnIndexOrThrow3) != 0;
                        zennonixUserInfo = new ZennonixUserInfo(string, string2, z);
                        zennonixUserInfo.rowId = query.getInt(columnIndexOrThrow4);
                        String string3 = query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5);
                        Intrinsics.checkNotNullParameter(string3, "<set-?>");
                        zennonixUserInfo.zennonixUserId = string3;
                        String string4 = query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6);
                        Intrinsics.checkNotNullParameter(string4, "<set-?>");
                        zennonixUserInfo.orgId = string4;
                        if (!query.isNull(columnIndexOrThrow7)) {
                            s = query.getString(columnIndexOrThrow7);
                        }
                        Intrinsics.checkNotNullParameter(s, "<set-?>");
                        zennonixUserInfo.zennonixOrgId = s;
                        zennonixUserInfo.fromOldSDK = query.getInt(columnIndexOrThrow8) != 0;
                    }
                    return zennonixUserInfo;
                } finally {
                    query.close();
                    statement.release();
                }
            }
        }
    }

    @Override
    public final Object call() {
        // Returns the mapped ZennonixUserInfo, or null when no row matched.
        return queryUserInfo();
    }
}
