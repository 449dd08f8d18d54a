package app.zennonix.sync;

import app.cache.CacheDao;
import app.cache.CacheEntry;
import app.sqlite.SqlStatement;
import app.storage.LocalDatabase;
import app.storage.StatementAdapter;
import app.sync2.ZennonixUserInfo;

import java.util.ArrayList;

/**
 * One adapter serves three tables. kind selects both the SQL and the binding, so the two switches
 * must change together. Only kind 2 uses owner, and for that kind owner must be a CacheDao.
 */
public final class ZennonixEntityUpdateAdapter extends StatementAdapter {
    // 0: device info, 2: JWT info, otherwise: user info
    public final int kind;
    public final Object owner;

    @Override
    public final String createQuery() {
        switch (kind) {
            case 0:
                // 33 placeholders: the 32 SET columns plus the WHERE key. rowId is bound both as a
                // SET value and as the key, so an update never moves a row to another id. With OR
                // ABORT, a constraint violation fails this statement and undoes its changes. If no
                // row has the given rowId, zero rows change and no error is raised.
                return "UPDATE OR ABORT `ZennonixDeviceInfo` SET `uuid` = ?,`model` = ?,`deviceType` = ?,`appVersionName` = ?,`appVersionCode` = ?,`serviceProvider` = ?,`timeZone` = ?,`ram` = ?,`rom` = ?,`osVersion` = ?,`screenWidth` = ?,`screenHeight` = ?,`zennonixAppVersionId` = ?,`zennonixAppReleaseVersionId` = ?,`zennonixPlatformId` = ?,`zennonixFrameworkId` = ?,`zennonixAaid` = ?,`zennonixApid` = ?,`zennonixMapId` = ?,`zennonixRsaKey` = ?,`isDirty` = ?,`isAnonDirty` = ?,`isValid` = ?,`deviceTypeId` = ?,`timeZoneId` = ?,`modelId` = ?,`deviceId` = ?,`anonymousId` = ?,`osVersionId` = ?,`flagTime` = ?,`os` = ?,`rowId` = ? WHERE `rowId` = ?";
            case 2:
                // 8 placeholders. mappedDeviceId is both the first SET value and the key, so this
                // update never changes a row's mappedDeviceId.
                return "UPDATE OR ABORT `ZennonixJwtInfo` SET `mappedDeviceId` = ?,`authToken` = ?,`fetchedTimeInMillis` = ?,`isAnonymous` = ?,`anonymousIdTime` = ?,`mappedIdForRefresh` = ?,`mappedUserIds` = ? WHERE `mappedDeviceId` = ?";
            default:
                // 9 placeholders. rowId fills position 4 and the WHERE key at 9.
                return "UPDATE OR ABORT `ZennonixUserInfo` SET `userId` = ?,`appVersionId` = ?,`isCurrent` = ?,`rowId` = ?,`zennonixUserId` = ?,`orgId` = ?,`zennonixOrgId` = ?,`fromOldSDK` = ? WHERE `rowId` = ?";
        }
    }



    @Override
    public final void bind(SqlStatement statement, Object entity) {
        // Indexes are 1-based and follow the SET column order in createQuery. bindString takes the
        // value first and the index second, while bindNull and bindLong take the index first.
        switch (kind) {
            case 0: {
                AppInfoEntity a_ = (AppInfoEntity) entity;

                // Null strings are bound as SQL NULL explicitly, so a null field clears the
                // column.
                String uuid = a_.uuid;
                if (uuid == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(uuid, 1);
                }

                String model = a_.model;
                if (model == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(model, 2);
                }

                String deviceType = a_.deviceType;
                if (deviceType == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(deviceType, 3);
                }

                String appVersionName = a_.appVersionName;
                if (appVersionName == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(appVersionName, 4);
                }

                String appVersionCode = a_.appVersionCode;
                if (appVersionCode == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(appVersionCode, 5);
                }

                String serviceProvider = a_.serviceProvider;
                if (serviceProvider == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(serviceProvider, 6);
                }

                String timeZone = a_.timeZone;
                if (timeZone == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(timeZone, 7);
                }

                String ram = a_.ram;
                if (ram == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(ram, 8);
                }

                String rom = a_.rom;
                if (rom == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(rom, 9);
                }

                String osVersion = a_.osVersion;
                if (osVersion == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(osVersion, 10);
                }

                String screenWidth = a_.screenWidth;
                if (screenWidth == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(screenWidth, 11);
                }

                String screenHeight = a_.screenHeight;
                if (screenHeight == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(screenHeight, 12);
                }

                String zennonixAppVersionId = a_.zennonixAppVersionId;
                if (zennonixAppVersionId == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(zennonixAppVersionId, 13);
                }

                String zennonixAppReleaseVersionId = a_.zennonixAppReleaseVersionId;
                if (zennonixAppReleaseVersionId == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(zennonixAppReleaseVersionId, 14);
                }

                String zennonixPlatformId = a_.zennonixPlatformId;
                if (zennonixPlatformId == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(zennonixPlatformId, 15);
                }

                String zennonixFrameworkId = a_.zennonixFrameworkId;
                if (zennonixFrameworkId == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(zennonixFrameworkId, 16);
                }

                String zennonixAaid = a_.zennonixAaid;
                if (zennonixAaid == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(zennonixAaid, 17);
                }

                String zennonixApid = a_.zennonixApid;
                if (zennonixApid == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(zennonixApid, 18);
                }

                String zennonixMapId = a_.zennonixMapId;
                if (zennonixMapId == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(zennonixMapId, 19);
                }

                String zennonixRsaKey = a_.zennonixRsaKey;
                if (zennonixRsaKey == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(zennonixRsaKey, 20);
                }

                // Booleans are stored as 1 for true and 0 for false.
                statement.bindLong(21, (long) (a_.isDirty ? 1 : 0));
                statement.bindLong(22, (long) (a_.isAnonDirty ? 1 : 0));
                statement.bindLong(23, (long) (a_.isValid ? 1 : 0));
                statement.bindLong(24, a_.deviceTypeId);
                statement.bindLong(25, a_.timeZoneId);
                statement.bindLong(26, a_.modelId);

                String deviceId = a_.deviceId;
                if (deviceId == null) {
                    statement.bindNull(27);
                } else {
                    statement.bindString(deviceId, 27);
                }

                String anonymousId = a_.anonymousId;
                if (anonymousId == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindString(anonymousId, 28);
                }

                statement.bindLong(29, a_.osVersionId);
                statement.bindLong(30, a_.flagTime);

                String os = a_.os;
                if (os == null) {
                    statement.bindNull(31);
                } else {
                    statement.bindString(os, 31);
                }

                // The same rowId goes to the SET list (32) and to the WHERE key (33).
                statement.bindLong(32, a_.rowId);
                statement.bindLong(33, a_.rowId);
                return;
            }

            case 2: {
                CacheEntry jwtInfo = (CacheEntry) entity;

                String mappedDeviceId = jwtInfo.mappedDeviceId;
                if (mappedDeviceId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(mappedDeviceId, 1);
                }

                String authToken = jwtInfo.authToken;
                if (authToken == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(authToken, 2);
                }

                statement.bindLong(3, jwtInfo.fetchedTimeInMillis);
                statement.bindLong(4, (long) (jwtInfo.isAnonymous ? 1 : 0));
                statement.bindLong(5, jwtInfo.anonymousIdTime);

                String mappedIdForRefresh = jwtInfo.mappedIdForRefresh;
                if (mappedIdForRefresh == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(mappedIdForRefresh, 6);
                }

                // The cast fails with ClassCastException unless owner is a CacheDao. getClass()
                // throws NullPointerException if its converter is null, before mappedUserIds is
                // passed on.
                androidx.window.layout.SdkUtils converter = (androidx.window.layout.SdkUtils) ((CacheDao) owner).converter;
                ArrayList mappedUserIds = jwtInfo.mappedUserIds;
                converter.getClass();
                String serializedUserIds = androidx.window.layout.SdkUtils.joinStrings(mappedUserIds);
                // A null result is stored as SQL NULL.
                if (serializedUserIds == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(serializedUserIds, 7);
                }

                // The key is read from mappedDeviceId again. If it is null, the WHERE clause
                // compares against NULL, which never matches, so no row is updated.
                String whereDeviceId = jwtInfo.mappedDeviceId;
                if (whereDeviceId == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(whereDeviceId, 8);
                }
                return;
            }

            default: {
                ZennonixUserInfo info = (ZennonixUserInfo) entity;

                String userId = info.userId;
                if (userId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(userId, 1);
                }

                String appVersionId = info.appVersionId;
                if (appVersionId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(appVersionId, 2);
                }

                // isCurrent, like fromOldSDK below, is stored as 1 or 0.
                statement.bindLong(3, (long) (info.isCurrent ? 1 : 0));
                statement.bindLong(4, info.rowId);

                String zennonixUserId = info.zennonixUserId;
                if (zennonixUserId == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(zennonixUserId, 5);
                }

                String orgId = info.orgId;
                if (orgId == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(orgId, 6);
                }

                String zennonixOrgId = info.zennonixOrgId;
                if (zennonixOrgId == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(zennonixOrgId, 7);
                }

                statement.bindLong(8, (long) (info.fromOldSDK ? 1 : 0));
                statement.bindLong(9, info.rowId);
                return;
            }
        }
    }

    /**
     * Only 0 and 2 are distinct kinds; every other value selects the user-info table.
     */
    public ZennonixEntityUpdateAdapter(Object owner, LocalDatabase database, int kind) {
        super(database);
        this.kind = kind;
        this.owner = owner;
    }
}
