/*
 * Executes one prepared SELECT against the device-info table and turns the first result row into
 * the value the suspending DAO call returns. DatabaseHolder builds and binds the query, and
 * CoroutinesRoom invokes call(). The two column helpers look up each entity field by column name.
 * The finally block hands back both the cursor and the query, so each instance runs only once.
 */
package app.zennonix.sync;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

import java.util.concurrent.Callable;

/**
 * Runs a prepared ZennonixDeviceInfo SELECT once. Kind 0 maps the first row to an
 * {@link AppInfoEntity} (null when there is none), any other kind reads the first column as text.
 */
public final class LatestDeviceInfoQuery implements Callable {
    public final DatabaseHolder dao;
    public final RoomSQLiteQuery query;
    public final int kind;

    public LatestDeviceInfoQuery(DatabaseHolder dao, RoomSQLiteQuery query, int kind) {
        this.dao = dao;
        this.query = query;
        this.kind = kind;
    }

    @Override
    public final Object call() {
        Cursor cursor = dao.database.query(query);
        try {
            // Only the first row is read; any further matching rows are ignored.
            if (!cursor.moveToFirst()) {
                return null;
            }
            if (kind != 0) {
                return cursor.isNull(0) ? null : cursor.getString(0);
            }
            AppInfoEntity entity = new AppInfoEntity(text(cursor, "uuid"), text(cursor, "model"), text(cursor, "deviceType"),
                    text(cursor, "appVersionName"), text(cursor, "appVersionCode"), text(cursor, "serviceProvider"),
                    text(cursor, "timeZone"), text(cursor, "ram"), text(cursor, "rom"), text(cursor, "osVersion"),
                    text(cursor, "screenWidth"), text(cursor, "screenHeight"), text(cursor, "zennonixAppVersionId"),
                    text(cursor, "zennonixAppReleaseVersionId"), text(cursor, "zennonixPlatformId"),
                    text(cursor, "zennonixFrameworkId"), text(cursor, "zennonixAaid"), text(cursor, "zennonixApid"),
                    text(cursor, "zennonixMapId"), text(cursor, "zennonixRsaKey"));
            // Flags are stored as INTEGER, and any nonzero value reads as true.
            entity.isDirty = number(cursor, "isDirty") != 0;
            entity.isAnonDirty = number(cursor, "isAnonDirty") != 0;
            entity.isValid = number(cursor, "isValid") != 0;
            entity.deviceTypeId = number(cursor, "deviceTypeId");
            entity.timeZoneId = number(cursor, "timeZoneId");
            entity.modelId = number(cursor, "modelId");
            // deviceId, anonymousId and os are NOT NULL columns in the schema, so these fields get
            // non-null strings.
            entity.deviceId = text(cursor, "deviceId");
            entity.anonymousId = text(cursor, "anonymousId");
            entity.osVersionId = number(cursor, "osVersionId");
            entity.flagTime = number(cursor, "flagTime");
            entity.os = text(cursor, "os");
            // The long row id is narrowed to the entity's int field.
            entity.rowId = (int) number(cursor, "rowId");
            return entity;
        } finally {
            cursor.close();
            // Runs on every exit, including an exception thrown for a missing column. The released
            // query goes back to Room's pool and must not be executed again.
            query.release();
        }
    }

    private static String text(Cursor cursor, String column) {
        // Throws IllegalArgumentException when the column is absent, so the entity path needs a
        // SELECT that returns every column.
        int index = CursorUtil.getColumnIndexOrThrow(cursor, column);
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    private static long number(Cursor cursor, String column) {
        return cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, column));
    }
}
