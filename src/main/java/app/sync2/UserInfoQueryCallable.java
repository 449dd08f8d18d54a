/*
 * Maps the first row of a ZennonixUserInfo SELECT into a ZennonixUserInfo object for the
 * ZennonixDao and UserInfoRepository queries. The caller acquires and binds a RoomSQLiteQuery and
 * passes it in with a type of 0, 1 or 2. call forwards to queryUserInfo, which opens a cursor on
 * the DAO's database, resolves each column index by name and fills the object one column at a
 * time. The cursor is closed and the statement released in a finally block on every path,
 * including when a null check throws, so the statement cannot be run a second time.
 */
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
    /**
     * Picks the switch branch: 0 comes from getCurrentUserInfo, 1 from
     * getUserInfoByZennonixUserId, and 2 from both getUserInfoByRowId methods, which fall to the
     * default branch. Any other value also takes the default branch.
     */
    public final int queryType;

    /**
     * Its database slot must hold a RoomDatabase, because every branch casts it to one before
     * querying.
     */
    public final ZennonixDao dao;

    /**
     * Arrives already bound by the caller and is released here after the first run, so this
     * callable owns it from construction on.
     */
    public final RoomSQLiteQuery query;

    /**
     * Stores the three values without checking them, and no query runs until call.
     */
    public UserInfoQueryCallable(ZennonixDao zennonixDao, RoomSQLiteQuery sqlQuery, int queryType) {
        this.queryType = queryType;
        this.dao = zennonixDao;
        this.query = sqlQuery;
    }

    /**
     * Returns null when the cursor has no row. Throws NullPointerException when a column that must
     * be non-null reads as NULL. Only the first row is read, so any further matches are ignored.
     */
    public final ZennonixUserInfo queryUserInfo() {
        String zennonixOrgId = null;
        // All three branches do identical work, so the type only records which caller built the
        // callable.
        switch (queryType) {
            case 0: {
                Cursor cursor = ((RoomDatabase) dao.database).query(query);
                try {
                    // Columns are found by name rather than by position, so a schema that renames
                    // or drops any of these eight columns makes getColumnIndexOrThrow throw
                    // IllegalArgumentException before any row is read.
                    int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
                    int appVersionIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "appVersionId");
                    int isCurrentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isCurrent");
                    int rowIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rowId");
                    int zennonixUserIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "zennonixUserId");
                    int orgIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "orgId");
                    int zennonixOrgIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "zennonixOrgId");
                    int fromOldSDKIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fromOldSDK");
                    // moveToFirst returns false on an empty result, so this null is the method's
                    // result when nothing matched.
                    ZennonixUserInfo zennonixUserInfo = null;
                    if (cursor.moveToFirst()) {
                        // A NULL userId or appVersionId is read as null, and the ZennonixUserInfo
                        // constructor then rejects it through its null check.
                        String userId = cursor.isNull(userIdIndex) ? null : cursor.getString(userIdIndex);
                        String appVersionId = cursor.isNull(appVersionIdIndex) ? null : cursor.getString(appVersionIdIndex);
                        // SQLite keeps the boolean as an integer: any non-zero value such as 1
                        // maps to true, and 0 maps to false.
                        boolean isCurrent = cursor.getInt(isCurrentIndex) != 0;
                        zennonixUserInfo = new ZennonixUserInfo(userId, appVersionId, isCurrent);
                        // rowId and the fields after it are set after construction, because the
                        // constructor takes only the three key fields.
                        zennonixUserInfo.rowId = cursor.getInt(rowIdIndex);
                        String zennonixUserId = cursor.isNull(zennonixUserIdIndex) ? null : cursor.getString(zennonixUserIdIndex);
                        // A NULL zennonixUserId or orgId fails this check rather than being stored,
                        // so these columns must be non-null.
                        Intrinsics.checkNotNullParameter(zennonixUserId, "<set-?>");
                        zennonixUserInfo.zennonixUserId = zennonixUserId;
                        String orgId = cursor.isNull(orgIdIndex) ? null : cursor.getString(orgIdIndex);
                        Intrinsics.checkNotNullParameter(orgId, "<set-?>");
                        zennonixUserInfo.orgId = orgId;
                        // zennonixOrgId is declared before the switch and starts null. A NULL zennonixOrgId
                        // leaves it null, and the check below throws.
                        if (!cursor.isNull(zennonixOrgIdIndex)) {
                            zennonixOrgId = cursor.getString(zennonixOrgIdIndex);
                        }
                        Intrinsics.checkNotNullParameter(zennonixOrgId, "<set-?>");
                        zennonixUserInfo.zennonixOrgId = zennonixOrgId;
                        // Read last; this is the value that ZennonixUserInfo.isInvalid reports.
                        zennonixUserInfo.fromOldSDK = cursor.getInt(fromOldSDKIndex) != 0;
                    }
                    return zennonixUserInfo;
                } finally {
                    // The cursor is closed before the statement is released, because release hands
                    // the RoomSQLiteQuery back to Room's shared pool.
                    cursor.close();
                    query.release();
                }
            }
            // getUserInfoByZennonixUserId uses this branch. Its mapping is the same as branch 0.
            case 1: {
                // Same as branch 0 apart from the statement it receives, so a change to the
                // mapping has to be made in all three branches.
                Cursor cursor = ((RoomDatabase) dao.database).query(query);
                try {
                    int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
                    int appVersionIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "appVersionId");
                    int isCurrentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isCurrent");
                    int rowIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rowId");
                    int zennonixUserIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "zennonixUserId");
                    int orgIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "orgId");
                    int zennonixOrgIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "zennonixOrgId");
                    int fromOldSDKIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fromOldSDK");
                    ZennonixUserInfo zennonixUserInfo = null;
                    if (cursor.moveToFirst()) {
                        String userId = cursor.isNull(userIdIndex) ? null : cursor.getString(userIdIndex);
                        String appVersionId = cursor.isNull(appVersionIdIndex) ? null : cursor.getString(appVersionIdIndex);
                        boolean isCurrent = cursor.getInt(isCurrentIndex) != 0;
                        zennonixUserInfo = new ZennonixUserInfo(userId, appVersionId, isCurrent);
                        zennonixUserInfo.rowId = cursor.getInt(rowIdIndex);
                        String zennonixUserId = cursor.isNull(zennonixUserIdIndex) ? null : cursor.getString(zennonixUserIdIndex);
                        Intrinsics.checkNotNullParameter(zennonixUserId, "<set-?>");
                        zennonixUserInfo.zennonixUserId = zennonixUserId;
                        String orgId = cursor.isNull(orgIdIndex) ? null : cursor.getString(orgIdIndex);
                        Intrinsics.checkNotNullParameter(orgId, "<set-?>");
                        zennonixUserInfo.orgId = orgId;
                        if (!cursor.isNull(zennonixOrgIdIndex)) {
                            zennonixOrgId = cursor.getString(zennonixOrgIdIndex);
                        }
                        Intrinsics.checkNotNullParameter(zennonixOrgId, "<set-?>");
                        zennonixUserInfo.zennonixOrgId = zennonixOrgId;
                        zennonixUserInfo.fromOldSDK = cursor.getInt(fromOldSDKIndex) != 0;
                    }
                    return zennonixUserInfo;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
            // Reached with type 2 from both getUserInfoByRowId methods, and with any other type
            // that is not 0 or 1.
            default: {
                Cursor cursor = ((RoomDatabase) dao.database).query(query);
                try {
                    int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
                    int appVersionIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "appVersionId");
                    int isCurrentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isCurrent");
                    int rowIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rowId");
                    int zennonixUserIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "zennonixUserId");
                    int orgIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "orgId");
                    int zennonixOrgIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "zennonixOrgId");
                    int fromOldSDKIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fromOldSDK");
                    ZennonixUserInfo zennonixUserInfo = null;
                    if (cursor.moveToFirst()) {
                        String userId = cursor.isNull(userIdIndex) ? null : cursor.getString(userIdIndex);
                        String appVersionId = cursor.isNull(appVersionIdIndex) ? null : cursor.getString(appVersionIdIndex);
                        boolean isCurrent = cursor.getInt(isCurrentIndex) != 0;
                        zennonixUserInfo = new ZennonixUserInfo(userId, appVersionId, isCurrent);
                        zennonixUserInfo.rowId = cursor.getInt(rowIdIndex);
                        String zennonixUserId = cursor.isNull(zennonixUserIdIndex) ? null : cursor.getString(zennonixUserIdIndex);
                        Intrinsics.checkNotNullParameter(zennonixUserId, "<set-?>");
                        zennonixUserInfo.zennonixUserId = zennonixUserId;
                        String orgId = cursor.isNull(orgIdIndex) ? null : cursor.getString(orgIdIndex);
                        Intrinsics.checkNotNullParameter(orgId, "<set-?>");
                        zennonixUserInfo.orgId = orgId;
                        if (!cursor.isNull(zennonixOrgIdIndex)) {
                            zennonixOrgId = cursor.getString(zennonixOrgIdIndex);
                        }
                        Intrinsics.checkNotNullParameter(zennonixOrgId, "<set-?>");
                        zennonixUserInfo.zennonixOrgId = zennonixOrgId;
                        zennonixUserInfo.fromOldSDK = cursor.getInt(fromOldSDKIndex) != 0;
                    }
                    return zennonixUserInfo;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }
    }

    /**
     * The Callable is raw, so this Object is what CoroutinesRoom.execute resumes the
     * ZennonixUserInfo continuation with.
     */
    @Override
    public final Object call() {
        // Returns the mapped ZennonixUserInfo, or null when no row matched.
        return queryUserInfo();
    }
}
