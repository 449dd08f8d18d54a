/*
 * Tells Room how to build, drop and check the on-disk schema, all from the single TABLES
 * description. createTables turns each entry into a CREATE TABLE statement, and onValidateSchema
 * turns the same entry into an expected TableInfo and compares it with what the file holds.
 * dropAllTables walks the same names, so adding or changing a column means editing only its TABLES
 * string. Creating the tables also records IDENTITY_HASH in room_master_table, and the create and
 * open callbacks are passed on to the database object.
 */
package db;

import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.zoho.zennonix.core.ZennonixDB_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * The schema of zennonix-core.db: creates, drops and validates the eight tables. Each table is
 * listed once below as "name TYPE" columns; "!" marks NOT NULL, "+" the auto-generated row id and
 * "*" a primary key given by the app.
 */
public final class DatabaseDelegate extends RoomOpenHelper.Delegate {
    /**
     * Written into row 42 of room_master_table when the tables are created; Room reads it back on
     * open to match the file to this schema.
     */
    public static final String IDENTITY_HASH = "6ecf6e47c92d24fdcfc18b9b2ee1c54a";

    /**
     * Each column string is split on a single space into name and type, so it needs exactly one
     * space. "+" and "*" are tested with endsWith and must come last, after any "!".
     */
    public static final String[][] TABLES = {
            {"ZennonixDeviceInfo", "uuid TEXT", "model TEXT", "deviceType TEXT", "appVersionName TEXT", "appVersionCode TEXT",
                    "serviceProvider TEXT", "timeZone TEXT", "ram TEXT", "rom TEXT", "osVersion TEXT", "screenWidth TEXT",
                    "screenHeight TEXT", "zennonixAppVersionId TEXT", "zennonixAppReleaseVersionId TEXT", "zennonixPlatformId TEXT",
                    "zennonixFrameworkId TEXT", "zennonixAaid TEXT", "zennonixApid TEXT", "zennonixMapId TEXT", "zennonixRsaKey TEXT",
                    "isDirty INTEGER!", "isAnonDirty INTEGER!", "isValid INTEGER!", "deviceTypeId INTEGER!", "timeZoneId INTEGER!",
                    "modelId INTEGER!", "deviceId TEXT!", "anonymousId TEXT!", "osVersionId INTEGER!", "flagTime INTEGER!",
                    "os TEXT!", "rowId INTEGER!+"},
            {"ZennonixJwtInfo", "mappedDeviceId TEXT!*", "authToken TEXT!", "fetchedTimeInMillis INTEGER!", "isAnonymous INTEGER!",
                    "anonymousIdTime INTEGER!", "mappedIdForRefresh TEXT!", "mappedUserIds TEXT!"},
            {"ZennonixUserInfo", "userId TEXT!", "appVersionId TEXT!", "isCurrent INTEGER!", "rowId INTEGER!+",
                    "zennonixUserId TEXT!", "orgId TEXT!", "zennonixOrgId TEXT!", "fromOldSDK INTEGER!"},
            {"EngagementStats", "deviceRowId INTEGER!", "userRowId INTEGER!", "rowId INTEGER!+", "sessionStartTime INTEGER!",
                    "statsJson TEXT!", "syncFailedCounter INTEGER!"},
            {"NonFatalStats", "deviceRowId INTEGER!", "userRowId INTEGER!", "sessionId INTEGER!", "rowId INTEGER!+",
                    "nonFatalJson TEXT!", "syncFailedCounter INTEGER!", "sessionStartTime INTEGER!"},
            {"CrashStats", "deviceRowId INTEGER!", "userRowId INTEGER!", "rowId INTEGER!+", "crashJson TEXT!",
                    "syncFailedCounter INTEGER!", "sessionStartTime INTEGER!"},
            {"FeedbackEntity", "deviceRowId INTEGER!", "userRowId INTEGER!", "rowId INTEGER!+", "feedbackJson TEXT!",
                    "syncFailedCounter INTEGER!", "sessionStartTime INTEGER!"},
            {"AttachmentEntity", "feedbackRowId INTEGER!", "rowId INTEGER!+", "fileUri TEXT!", "syncFailedCounter INTEGER!"},
    };

    public final ZennonixDB_Impl database;

    /** kind 1 is the schema above, the only one this database has. */
    public DatabaseDelegate(ZennonixDB_Impl database, int version, int kind) {
        super(version);
        this.database = database;
    }

    /** CREATE TABLE IF NOT EXISTS for every table, so it also fills in the tables an older file lacks. */
    public static void createTables(SupportSQLiteDatabase db) {
        for (String[] table : TABLES) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS `").append(table[0]).append("` (");
            // Holds the column marked "*"; if more than one column were marked, only the last
            // would be kept.
            String key = null;
            for (int i = 1; i < table.length; i++) {
                String[] column = table[i].split(" ");
                String type = column[1].replaceAll("[!+*]", "");
                // For example, "rowId INTEGER!+" becomes `rowId` INTEGER PRIMARY KEY AUTOINCREMENT
                // NOT NULL.
                sql.append(i > 1 ? ", `" : "`").append(column[0]).append("` ").append(type);
                if (column[1].endsWith("+")) {
                    sql.append(" PRIMARY KEY AUTOINCREMENT");
                }
                if (column[1].contains("!")) {
                    sql.append(" NOT NULL");
                }
                if (column[1].endsWith("*")) {
                    key = column[0];
                }
            }
            if (key != null) {
                // A "*" key is added as a table constraint, so ZennonixJwtInfo ends with PRIMARY
                // KEY(`mappedDeviceId`).
                sql.append(", PRIMARY KEY(`").append(key).append("`)");
            }
            db.execSQL(sql.append(")").toString());
        }
    }

    @Override
    public void createAllTables(SupportSQLiteDatabase db) {
        createTables(db);
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash that Room checks on later opens. INSERT OR REPLACE keeps
        // it a single row when this runs again.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, ?)", new Object[]{IDENTITY_HASH});
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase db) {
        for (String[] table : TABLES) {
            // Only the eight schema tables are dropped; room_master_table is left in place.
            db.execSQL("DROP TABLE IF EXISTS `" + table[0] + "`");
        }
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        // Passed on so the database object can run its own create callbacks.
        database.onDatabaseCreated(db);
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        database.onDatabaseOpened(db);
    }

    @Override
    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        for (String[] table : TABLES) {
            HashMap<String, TableInfo.Column> columns = new HashMap<>();
            for (int i = 1; i < table.length; i++) {
                String[] column = table[i].split(" ");
                String type = column[1].replaceAll("[!+*]", "");
                // notNull comes from "!". The primary key position is 1 for a trailing "+" or "*"
                // and 0 otherwise. This must agree with what createTables writes, or a freshly
                // created file fails its own check.
                columns.put(column[0], new TableInfo.Column(column[0], type, column[1].contains("!"),
                        column[1].matches(".*[+*]") ? 1 : 0, null, TableInfo.CREATED_FROM_ENTITY));
            }
            // The foreign key and index sets are empty, matching createTables, which declares
            // none.
            TableInfo expected = new TableInfo(table[0], columns, new HashSet<>(), new HashSet<>());
            TableInfo found = TableInfo.read(db, table[0]);
            // The first table that differs ends the check, and later tables are not examined.
            if (!expected.equals(found)) {
                return new RoomOpenHelper.ValidationResult(false, table[0] + "(" + table[0] + ").\n Expected:\n" + expected + "\n Found:\n" + found);
            }
        }
        return new RoomOpenHelper.ValidationResult(true, null);
    }
}
