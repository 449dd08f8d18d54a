/*
 * Maps each SDK entity type onto its INSERT statement and binds that entity's fields to it. The
 * kind chosen in the constructor drives both createQuery and bind, so the two switches must list
 * the same columns in the same order. Room compiles the SQL from createQuery, then calls bind for
 * each entity before running the statement. bindAll turns every field into a SQLite value by its
 * Java type, so no column needs its own binding code here.
 */
package adapters;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.window.layout.SdkUtils;

import app.cache.CacheEntry;
import app.crash.CrashStats;
import app.crash.NonFatalStats;
import app.engagement.EngagementStats;
import app.feedback.AttachmentEntity;
import app.feedback.FeedbackEntity;
import app.sync2.ZennonixUserInfo;
import app.zennonix.sync.AppInfoEntity;

/**
 * One insertion adapter for every table, picked by kind: 0 device info, 1 JWT info, 2 JWT info
 * replacing a row with the same key, 3 non-fatals, 4 feedback, 5 attachments, 8 engagement stats,
 * 9 crash stats, 12 user info. The columns bound follow the order of each INSERT. A row id of 0
 * becomes NULL, so SQLite assigns the next one.
 */
public class InsertAdapter extends EntityInsertionAdapter<Object> {
    /**
     * Fixed at construction. Any value other than 0, 1, 2, 3, 4, 5, 8 or 9 falls to the default
     * branches, which insert into ZennonixUserInfo.
     */
    public final int kind;
    public final Object owner;

    public InsertAdapter(Object owner, RoomDatabase database, int kind) {
        super(database);
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        // Under OR ABORT a constraint conflict fails the insert and undoes that statement's
        // changes, while kind 2's OR REPLACE deletes the clashing row first. Apart from that
        // clause, kinds 1 and 2 share the same columns and binding.
        switch (kind) {
            case 0:
                // The 32 columns here match the 32 values bound for kind 0 in the same order, with
                // rowId last at the nullif placeholder.
                return "INSERT OR ABORT INTO `ZennonixDeviceInfo` (`uuid`,`model`,`deviceType`,`appVersionName`,`appVersionCode`,`serviceProvider`,`timeZone`,`ram`,`rom`,`osVersion`,`screenWidth`,`screenHeight`,`zennonixAppVersionId`,`zennonixAppReleaseVersionId`,`zennonixPlatformId`,`zennonixFrameworkId`,`zennonixAaid`,`zennonixApid`,`zennonixMapId`,`zennonixRsaKey`,`isDirty`,`isAnonDirty`,`isValid`,`deviceTypeId`,`timeZoneId`,`modelId`,`deviceId`,`anonymousId`,`osVersionId`,`flagTime`,`os`,`rowId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
            case 1:
                return "INSERT OR ABORT INTO `ZennonixJwtInfo` (`mappedDeviceId`,`authToken`,`fetchedTimeInMillis`,`isAnonymous`,`anonymousIdTime`,`mappedIdForRefresh`,`mappedUserIds`) VALUES (?,?,?,?,?,?,?)";
            case 2:
                return "INSERT OR REPLACE INTO `ZennonixJwtInfo` (`mappedDeviceId`,`authToken`,`fetchedTimeInMillis`,`isAnonymous`,`anonymousIdTime`,`mappedIdForRefresh`,`mappedUserIds`) VALUES (?,?,?,?,?,?,?)";
            case 3:
                return "INSERT OR ABORT INTO `NonFatalStats` (`deviceRowId`,`userRowId`,`sessionId`,`rowId`,`nonFatalJson`,`syncFailedCounter`,`sessionStartTime`) VALUES (?,?,?,nullif(?, 0),?,?,?)";
            case 4:
                return "INSERT OR ABORT INTO `FeedbackEntity` (`deviceRowId`,`userRowId`,`rowId`,`feedbackJson`,`syncFailedCounter`,`sessionStartTime`) VALUES (?,?,nullif(?, 0),?,?,?)";
            case 5:
                return "INSERT OR ABORT INTO `AttachmentEntity` (`feedbackRowId`,`rowId`,`fileUri`,`syncFailedCounter`) VALUES (?,nullif(?, 0),?,?)";
            case 8:
                return "INSERT OR ABORT INTO `EngagementStats` (`deviceRowId`,`userRowId`,`rowId`,`sessionStartTime`,`statsJson`,`syncFailedCounter`) VALUES (?,?,nullif(?, 0),?,?,?)";
            case 9:
                return "INSERT OR ABORT INTO `CrashStats` (`deviceRowId`,`userRowId`,`rowId`,`crashJson`,`syncFailedCounter`,`sessionStartTime`) VALUES (?,?,nullif(?, 0),?,?,?)";
            default:
                return "INSERT OR ABORT INTO `ZennonixUserInfo` (`userId`,`appVersionId`,`isCurrent`,`rowId`,`zennonixUserId`,`orgId`,`zennonixOrgId`,`fromOldSDK`) VALUES (?,?,?,nullif(?, 0),?,?,?,?)";
        }
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object entity) {
        // Each case casts the entity to the class its kind expects, so an entity of another type
        // throws ClassCastException before anything is bound.
        switch (kind) {
            case 0: {
                AppInfoEntity e = (AppInfoEntity) entity;
                bindAll(statement, e.uuid, e.model, e.deviceType, e.appVersionName, e.appVersionCode, e.serviceProvider,
                        e.timeZone, e.ram, e.rom, e.osVersion, e.screenWidth, e.screenHeight, e.zennonixAppVersionId,
                        e.zennonixAppReleaseVersionId, e.zennonixPlatformId, e.zennonixFrameworkId, e.zennonixAaid,
                        e.zennonixApid, e.zennonixMapId, e.zennonixRsaKey, e.isDirty, e.isAnonDirty, e.isValid,
                        e.deviceTypeId, e.timeZoneId, e.modelId, e.deviceId, e.anonymousId, e.osVersionId, e.flagTime,
                        e.os, e.rowId);
                return;
            }
            case 1:
            case 2: {
                CacheEntry e = (CacheEntry) entity;
                // mappedUserIds is stored as one comma-joined string: ["a", "b"] becomes "a,b",
                // and an empty list becomes "".
                bindAll(statement, e.mappedDeviceId, e.authToken, e.fetchedTimeInMillis, e.isAnonymous,
                        e.anonymousIdTime, e.mappedIdForRefresh, SdkUtils.joinStrings(e.mappedUserIds));
                return;
            }
            case 3: {
                NonFatalStats e = (NonFatalStats) entity;
                // rowId is bound fourth to meet the nullif placeholder at position 4, and the json
                // field fills the nonFatalJson column.
                bindAll(statement, e.deviceRowId, e.userRowId, e.sessionId, e.rowId, e.json, e.syncFailedCounter, e.sessionStartTime);
                return;
            }
            case 4: {
                FeedbackEntity e = (FeedbackEntity) entity;
                bindAll(statement, e.deviceRowId, e.userRowId, e.rowId, e.feedbackJson, e.syncFailedCounter, e.sessionStartTime);
                return;
            }
            case 5: {
                AttachmentEntity e = (AttachmentEntity) entity;
                bindAll(statement, e.feedbackRowId, e.rowId, e.fileUri, e.syncFailedCounter);
                return;
            }
            case 8: {
                EngagementStats e = (EngagementStats) entity;
                // Unlike the crash and feedback rows, sessionStartTime is bound fourth, before
                // statsJson, to match this table's column order in createQuery.
                bindAll(statement, e.deviceRowId, e.userRowId, e.rowId, e.sessionStartTime, e.statsJson, e.syncFailedCounter);
                return;
            }
            case 9: {
                CrashStats e = (CrashStats) entity;
                bindAll(statement, e.deviceRowId, e.userRowId, e.rowId, e.crashJson, e.syncFailedCounter, e.sessionStartTime);
                return;
            }
            default: {
                ZennonixUserInfo e = (ZennonixUserInfo) entity;
                bindAll(statement, e.userId, e.appVersionId, e.isCurrent, e.rowId, e.zennonixUserId, e.orgId, e.zennonixOrgId, e.fromOldSDK);
            }
        }
    }

    /** Binds the values to positions 1, 2, ...: null as NULL, booleans as 1 or 0. */
    static void bindAll(SupportSQLiteStatement statement, Object... values) {
        // Positions start at 1 because SQLite parameter indexes are 1-based. Values must arrive in
        // the query's exact column order, since nothing matches them by name.
        for (int i = 0; i < values.length; i++) {
            Object value = values[i];
            // A null field binds NULL whatever its declared type, and at a nullif position it also
            // stays NULL.
            if (value == null) {
                statement.bindNull(i + 1);
            } else if (value instanceof Boolean) {
                // True binds 1 and false binds 0.
                statement.bindLong(i + 1, (Boolean) value ? 1 : 0);
            } else if (value instanceof Number) {
                // Every Number, whether Integer, Long or Double, binds through longValue, so a
                // Double of 2.7 is stored as 2.
                statement.bindLong(i + 1, ((Number) value).longValue());
            } else {
                // Any other object, such as a String, binds as its toString() text.
                statement.bindString(i + 1, value.toString());
            }
        }
    }
}
