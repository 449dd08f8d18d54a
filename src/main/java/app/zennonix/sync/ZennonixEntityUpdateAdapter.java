/*
 * Room update adapter shared by three tables, picked by kind: 0 for device info, 2 for cached JWT
 * entries, anything else for user info. Room prepares the statement from createQuery and then
 * calls bind for each entity, so the placeholder count in each query must equal the indexes bind
 * fills. In every case the key column is both set and used in the WHERE clause, so an update
 * rewrites a row with its own key and never moves it. owner is only read for kind 2, where it must
 * be a CacheDao.
 */
package app.zennonix.sync;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.cache.CacheDao;
import app.cache.CacheEntry;
import app.sync2.ZennonixUserInfo;

import java.util.ArrayList;

/**
 * Extends Room's update-or-delete base with Object as the entity type, so bind receives entities
 * untyped and casts them itself.
 */
public final class ZennonixEntityUpdateAdapter extends EntityDeletionOrUpdateAdapter<Object> {
    // 0: device info, 2: JWT info, otherwise: user info
    public final int kind;
    /**
     * Only the JWT case reads this, casting it to CacheDao to reach its converters; the other
     * kinds ignore it.
     */
    public final Object owner;

    @Override
    public final String createQuery() {
        // Any kind other than 0 and 2, including 1 or negative values, falls through to the
        // user-info query.
        switch (kind) {
            case 0:
                // 33 placeholders: 32 SET columns plus the rowId in WHERE. OR ABORT means a
                // constraint violation undoes this statement's changes and raises an error, while
                // earlier statements in the same transaction stay.
                return "UPDATE OR ABORT `ZennonixDeviceInfo` SET `uuid` = ?,`model` = ?,`deviceType` = ?,`appVersionName` = ?,`appVersionCode` = ?,`serviceProvider` = ?,`timeZone` = ?,`ram` = ?,`rom` = ?,`osVersion` = ?,`screenWidth` = ?,`screenHeight` = ?,`zennonixAppVersionId` = ?,`zennonixAppReleaseVersionId` = ?,`zennonixPlatformId` = ?,`zennonixFrameworkId` = ?,`zennonixAaid` = ?,`zennonixApid` = ?,`zennonixMapId` = ?,`zennonixRsaKey` = ?,`isDirty` = ?,`isAnonDirty` = ?,`isValid` = ?,`deviceTypeId` = ?,`timeZoneId` = ?,`modelId` = ?,`deviceId` = ?,`anonymousId` = ?,`osVersionId` = ?,`flagTime` = ?,`os` = ?,`rowId` = ? WHERE `rowId` = ?";
            case 2:
                // 8 placeholders: 7 SET columns plus mappedDeviceId in WHERE; the mapped user ids
                // are stored as one text column.
                return "UPDATE OR ABORT `ZennonixJwtInfo` SET `mappedDeviceId` = ?,`authToken` = ?,`fetchedTimeInMillis` = ?,`isAnonymous` = ?,`anonymousIdTime` = ?,`mappedIdForRefresh` = ?,`mappedUserIds` = ? WHERE `mappedDeviceId` = ?";
            default:
                // 9 placeholders: 8 SET columns plus rowId in WHERE.
                return "UPDATE OR ABORT `ZennonixUserInfo` SET `userId` = ?,`appVersionId` = ?,`isCurrent` = ?,`rowId` = ?,`zennonixUserId` = ?,`orgId` = ?,`zennonixOrgId` = ?,`fromOldSDK` = ? WHERE `rowId` = ?";
        }
    }



    @Override
    public final void bind(SupportSQLiteStatement statement, Object entity) {
        // Indexes are 1-based and follow the SET column order in createQuery.
        switch (kind) {
            case 0: {
                // The cast throws ClassCastException if the entity does not match kind, before any
                // value is bound.
                AppInfoEntity deviceInfo = (AppInfoEntity) entity;

                // Each nullable string is checked first so a null is bound as SQL NULL through
                // bindNull rather than passed to bindString.
                String uuid = deviceInfo.uuid;
                if (uuid == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, uuid);
                }

                String model = deviceInfo.model;
                if (model == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, model);
                }

                String deviceType = deviceInfo.deviceType;
                if (deviceType == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, deviceType);
                }

                String appVersionName = deviceInfo.appVersionName;
                if (appVersionName == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, appVersionName);
                }

                // appVersionCode is held as a string, so it goes through bindString like the
                // version name.
                String appVersionCode = deviceInfo.appVersionCode;
                if (appVersionCode == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, appVersionCode);
                }

                String serviceProvider = deviceInfo.serviceProvider;
                if (serviceProvider == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, serviceProvider);
                }

                String timeZone = deviceInfo.timeZone;
                if (timeZone == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, timeZone);
                }

                String ram = deviceInfo.ram;
                if (ram == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, ram);
                }

                String rom = deviceInfo.rom;
                if (rom == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, rom);
                }

                String osVersion = deviceInfo.osVersion;
                if (osVersion == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, osVersion);
                }

                String screenWidth = deviceInfo.screenWidth;
                if (screenWidth == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, screenWidth);
                }

                String screenHeight = deviceInfo.screenHeight;
                if (screenHeight == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, screenHeight);
                }

                String zennonixAppVersionId = deviceInfo.zennonixAppVersionId;
                if (zennonixAppVersionId == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, zennonixAppVersionId);
                }

                String zennonixAppReleaseVersionId = deviceInfo.zennonixAppReleaseVersionId;
                if (zennonixAppReleaseVersionId == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, zennonixAppReleaseVersionId);
                }

                String zennonixPlatformId = deviceInfo.zennonixPlatformId;
                if (zennonixPlatformId == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, zennonixPlatformId);
                }

                String zennonixFrameworkId = deviceInfo.zennonixFrameworkId;
                if (zennonixFrameworkId == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, zennonixFrameworkId);
                }

                String zennonixAaid = deviceInfo.zennonixAaid;
                if (zennonixAaid == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, zennonixAaid);
                }

                String zennonixApid = deviceInfo.zennonixApid;
                if (zennonixApid == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, zennonixApid);
                }

                String zennonixMapId = deviceInfo.zennonixMapId;
                if (zennonixMapId == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, zennonixMapId);
                }

                String zennonixRsaKey = deviceInfo.zennonixRsaKey;
                if (zennonixRsaKey == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, zennonixRsaKey);
                }

                // SQLite has no boolean type, so flags are stored as 1 for true and 0 for false.
                statement.bindLong(21, deviceInfo.isDirty ? 1 : 0);
                statement.bindLong(22, deviceInfo.isAnonDirty ? 1 : 0);
                statement.bindLong(23, deviceInfo.isValid ? 1 : 0);
                // Numeric ids are bound as they are; a primitive field cannot be null, so no null
                // branch is needed.
                statement.bindLong(24, deviceInfo.deviceTypeId);
                statement.bindLong(25, deviceInfo.timeZoneId);
                statement.bindLong(26, deviceInfo.modelId);

                // Index 27 picks up again after three numeric ids, still matching the SET order.
                String deviceId = deviceInfo.deviceId;
                if (deviceId == null) {
                    statement.bindNull(27);
                } else {
                    statement.bindString(27, deviceId);
                }

                String anonymousId = deviceInfo.anonymousId;
                if (anonymousId == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindString(28, anonymousId);
                }

                statement.bindLong(29, deviceInfo.osVersionId);
                statement.bindLong(30, deviceInfo.flagTime);

                String os = deviceInfo.os;
                if (os == null) {
                    statement.bindNull(31);
                } else {
                    statement.bindString(31, os);
                }

                // rowId fills both the SET column and the WHERE key: for rowId 7 the statement
                // reads SET ... rowId = 7 WHERE rowId = 7, so the row keeps its key; an entity
                // whose rowId matches no row updates nothing.
                statement.bindLong(32, deviceInfo.rowId);
                statement.bindLong(33, deviceInfo.rowId);
                // Returning here keeps control from falling into the next case.
                return;
            }

            case 2: {
                CacheEntry jwtInfo = (CacheEntry) entity;

                // mappedDeviceId is bound at 1 for SET and again at 8 for WHERE, so both read the
                // same field.
                String mappedDeviceId = jwtInfo.mappedDeviceId;
                if (mappedDeviceId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, mappedDeviceId);
                }

                String authToken = jwtInfo.authToken;
                if (authToken == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, authToken);
                }

                statement.bindLong(3, jwtInfo.fetchedTimeInMillis);
                statement.bindLong(4, jwtInfo.isAnonymous ? 1 : 0);
                statement.bindLong(5, jwtInfo.anonymousIdTime);

                String mappedIdForRefresh = jwtInfo.mappedIdForRefresh;
                if (mappedIdForRefresh == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, mappedIdForRefresh);
                }

                // The list is turned into one string by a static join helper; the converter is
                // taken from the owning CacheDao, and getClass only makes a null converter fail
                // with a NullPointerException before the join.
                androidx.window.layout.SdkUtils converter = (androidx.window.layout.SdkUtils) ((CacheDao) owner).converters;
                ArrayList mappedUserIds = jwtInfo.mappedUserIds;
                converter.getClass();
                String serializedUserIds = androidx.window.layout.SdkUtils.joinStrings(mappedUserIds);
                // A null join result is stored as SQL NULL, the same as the other nullable
                // columns.
                if (serializedUserIds == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, serializedUserIds);
                }

                // If mappedDeviceId is null the WHERE becomes mappedDeviceId = NULL, which is
                // never true in SQL, so no row is updated.
                String whereDeviceId = jwtInfo.mappedDeviceId;
                if (whereDeviceId == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, whereDeviceId);
                }
                return;
            }

            default: {
                // User info uses rowId as its key, bound at 4 in SET and again at 9 in WHERE.
                ZennonixUserInfo info = (ZennonixUserInfo) entity;

                String userId = info.userId;
                if (userId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, userId);
                }

                String appVersionId = info.appVersionId;
                if (appVersionId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, appVersionId);
                }

                // isCurrent and fromOldSDK are stored as 1 or 0.
                statement.bindLong(3, info.isCurrent ? 1 : 0);
                statement.bindLong(4, info.rowId);

                String zennonixUserId = info.zennonixUserId;
                if (zennonixUserId == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, zennonixUserId);
                }

                String orgId = info.orgId;
                if (orgId == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, orgId);
                }

                String zennonixOrgId = info.zennonixOrgId;
                if (zennonixOrgId == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, zennonixOrgId);
                }

                statement.bindLong(8, info.fromOldSDK ? 1 : 0);
                // Same key twice, as in the device case, so the update cannot change which row it
                // hits.
                statement.bindLong(9, info.rowId);
                return;
            }
        }
    }

    /**
     * database goes to Room's base adapter, which prepares createQuery against it; kind and owner
     * are final and stay fixed for the adapter's life.
     */
    public ZennonixEntityUpdateAdapter(Object owner, RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
        this.owner = owner;
    }
}
