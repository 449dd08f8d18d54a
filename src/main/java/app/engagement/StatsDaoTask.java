/*
 * The two insert branches each wrap the adapter call in a transaction that is marked successful
 * only if the insert returns. The read branch opens no transaction and releases its query when
 * done. The owner is the DAO whose database, adapter or converters the chosen branch uses.
 */
package app.engagement;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Callable;

import kotlin.text.StringsKt;

import app.crash.CrashStats;
import app.crash.CrashStatsDao;

import app.cache.CacheEntry;
import app.cache.DeviceTokenDao;
import kotlin.jvm.internal.Intrinsics;
import androidx.room.util.CursorUtil;
import kotlin.Unit;

/**
 * Runs one DAO step, picked by type. Type 0 inserts EngagementStats, type 1 inserts CrashStats and
 * returns its id, and any other type reads a CacheEntry. The owner and argument must have the
 * types the branch casts to.
 */
public final class StatsDaoTask implements Callable {
    /**
     * The entity to insert for types 0 and 1, or the acquired query for the read branch.
     */
    public final Object argument;
    public final Object owner;
    public final int type;

    public StatsDaoTask(Object owner, int type, Object argument) {
        this.type = type;
        this.owner = owner;
        this.argument = argument;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        Object argument = this.argument;
        Object owner = this.owner;
        switch (this.type) {
            case 0:
                {
                    RoomDatabase database = ((EngagementStatsDao) owner).database;
                    database.beginTransaction();
                    try {
                        ((EngagementStatsDao) owner).insertionAdapter.insert((EngagementStats) argument);
                        // Reached only if the insert did not throw; otherwise endTransaction rolls
                        // the insert back.
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                    // The DAO's write helper ignores this value and returns Unit itself.
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    RoomDatabase database = ((CrashStatsDao) owner).database;
                    database.beginTransaction();
                    try {
                        long id = ((CrashStatsDao) owner).insertionAdapter.insertAndReturnId((CrashStats) argument);
                        database.setTransactionSuccessful();
                        // The id is boxed to a Long. The transaction is already marked successful
                        // here, and the finally block ends it after the value is computed, so the
                        // insert commits.
                        return id;
                    } finally {
                        database.endTransaction();
                    }
                }
            // Reads the first row of the given query as a CacheEntry. It returns null when there
            // is no row.
            default:
                {
                    RoomDatabase database = ((DeviceTokenDao) owner).database;
                    RoomSQLiteQuery query = (RoomSQLiteQuery) argument;
                    // No transaction is opened for the read; the cursor and query are released in
                    // finally even if a column lookup throws.
                    Cursor cursor = database.query(query);
                    Object result;
                    try {
                        int mappedDeviceIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mappedDeviceId");
                        int authTokenIndex = CursorUtil.getColumnIndexOrThrow(cursor, "authToken");
                        int fetchedTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fetchedTimeInMillis");
                        int isAnonymousIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isAnonymous");
                        int anonymousIdTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "anonymousIdTime");
                        int mappedIdForRefreshIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mappedIdForRefresh");
                        int mappedUserIdsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mappedUserIds");
                        boolean moveToFirst = cursor.moveToFirst();
                        String mappedUserIds = null;
                        // result holds first the raw user-id string and then the mapped entry; it
                        // stays null when there is no row.
                        result = null;
                        if (moveToFirst) {
                            String mappedDeviceId = cursor.isNull(mappedDeviceIdIndex) ? null : cursor.getString(mappedDeviceIdIndex);
                            String authToken = cursor.isNull(authTokenIndex) ? null : cursor.getString(authTokenIndex);
                            long fetchedTimeInMillis = cursor.getLong(fetchedTimeIndex);
                            int isAnonymous = cursor.getInt(isAnonymousIndex);
                            // isAnonymous is stored as an integer; any non-zero value maps to
                            // true.
                            CacheEntry deviceToken = new CacheEntry(mappedDeviceId, authToken, fetchedTimeInMillis, isAnonymous != 0);
                            deviceToken.anonymousIdTime = cursor.getLong(anonymousIdTimeIndex);
                            String mappedIdForRefresh;
                            if (cursor.isNull(mappedIdForRefreshIndex)) {
                                mappedIdForRefresh = null;
                            } else {
                                mappedIdForRefresh = cursor.getString(mappedIdForRefreshIndex);
                            }
                            // A NULL mappedIdForRefresh column makes this check throw, so the
                            // field never holds null.
                            Intrinsics.checkNotNullParameter(mappedIdForRefresh, "<set-?>");
                            deviceToken.mappedIdForRefresh = mappedIdForRefresh;
                            if (!cursor.isNull(mappedUserIdsIndex)) {
                                mappedUserIds = cursor.getString(mappedUserIdsIndex);
                                result = mappedUserIds;
                            }
                            // converts the comma separated user ids into a list
                            ((DeviceTokenDao) owner).converters.getClass();
                            // result holds the user-id string only when the column was not NULL,
                            // so a NULL mappedUserIds column makes this check throw before the
                            // length test.
                            Intrinsics.checkNotNullParameter(result, "commaString");
                            ArrayList list = new ArrayList<>();
                            // An empty string gives an empty list rather than a list holding one
                            // empty id.
                            if (mappedUserIds.length() > 0) {
                                // The split keeps empty parts and has no limit: "a,b" gives [a,
                                // b], "a,,b" gives [a, , b] and "a," gives [a, ].
                                Iterator iterator = StringsKt.split(mappedUserIds, new String[]{","}, false, 0).iterator();
                                while (iterator.hasNext()) {
                                    list.add((String) iterator.next());
                                }
                            }
                            deviceToken.mappedUserIds = list;
                            // result is reassigned from the id string to the finished entry, which
                            // is what the method returns.
                            result = deviceToken;
                        }
                    } finally {
                        cursor.close();
                        query.release();
                    }
                    return result;
                }
        }
    }
}
