/*
 * Checks the SDK database file at three starting points. A newly created file must hold the eight
 * app tables, version 4 and the identity hash of DatabaseDelegate, pass schema validation, and
 * open again unchanged. A version-1 file with an older CrashStats table must be migrated to
 * version 4 with its row intact. A version-1 file whose CrashStats lacks required columns must
 * fail to open. oldFile writes the legacy file with the platform SQLiteDatabase before DbRule.open
 * builds the database over the same path, so the file exists when the open helper first reads it.
 */
package sdkdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.zoho.zennonix.core.ZennonixDB;
import com.zoho.zennonix.core.ZennonixDB_Impl;

import db.DatabaseDelegate;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SchemaTest {
    /**
     * Listed alphabetically to match the ORDER BY name in tables().
     */
    private static final String[] TABLES = {"AttachmentEntity", "CrashStats", "EngagementStats", "FeedbackEntity",
            "NonFatalStats", "ZennonixDeviceInfo", "ZennonixJwtInfo", "ZennonixUserInfo"};

    private static List<String> tables(SupportSQLiteDatabase db) {
        List<String> names = new ArrayList<>();
        // Leaves out SQLite's own tables, room_master_table and android_metadata, so only the
        // app's tables are compared.
        try (Cursor c = db.query("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite%' "
                + "AND name NOT IN ('room_master_table', 'android_metadata') ORDER BY name")) {
            while (c.moveToNext()) names.add(c.getString(0));
        }
        return names;
    }

    @Test
    public void freshDatabaseHasTheEightTablesAndPassesValidation() {
        ZennonixDB db = DbRule.open();
        SupportSQLiteDatabase sql = db.getOpenHelper().getWritableDatabase();
        assertEquals(List.of(TABLES), tables(sql));
        assertEquals(4, sql.getVersion());
        try (Cursor c = sql.query("SELECT identity_hash FROM room_master_table")) {
            assertTrue(c.moveToFirst());
            // The hash stored in room_master_table must equal the delegate's constant.
            assertEquals(DatabaseDelegate.IDENTITY_HASH, c.getString(0));
        }
        // Validates the live schema directly against the delegate's expected tables.
        assertTrue(new DatabaseDelegate((ZennonixDB_Impl) db, 4, 1).onValidateSchema(sql).isValid);
        db.close();
        // Reopening checks the stored identity hash.
        ZennonixDB again = DbRule.open();
        assertEquals(List.of(TABLES), tables(again.getOpenHelper().getWritableDatabase()));
        again.close();
    }

    private static File oldFile(String... statements) {
        File file = RuntimeEnvironment.getApplication().getDatabasePath("zennonix-core.db");
        // The databases directory may not exist yet in a new app data folder, and
        // openOrCreateDatabase needs it.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        for (String statement : statements) old.execSQL(statement);
        // Version 1 makes the later open run every migration up to version 4.
        old.setVersion(1);
        old.close();
        return file;
    }

    @Test
    public void migrationsFromVersionOneAddTheMissingTables() {
        // A CrashStats table with the full column set and one row whose rowId is 7, which must
        // survive the migration.
        oldFile("CREATE TABLE `CrashStats` (`deviceRowId` INTEGER NOT NULL, `userRowId` INTEGER NOT NULL, "
                + "`rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `crashJson` TEXT NOT NULL, "
                + "`syncFailedCounter` INTEGER NOT NULL, `sessionStartTime` INTEGER NOT NULL)",
                "INSERT INTO CrashStats VALUES (1, 2, 7, '{}', 0, 5)");
        ZennonixDB db = DbRule.open();
        SupportSQLiteDatabase sql = db.getOpenHelper().getWritableDatabase();
        assertEquals(List.of(TABLES), tables(sql));
        assertEquals(4, sql.getVersion());
        try (Cursor c = sql.query("SELECT rowId FROM CrashStats")) {
            assertTrue(c.moveToFirst());
            assertEquals(7, c.getInt(0));
        }
        db.close();
    }

    @Test
    public void oldTableOfAnotherShapeFailsValidation() {
        // This CrashStats table lacks deviceRowId, userRowId, syncFailedCounter and
        // sessionStartTime.
        oldFile("CREATE TABLE `CrashStats` (`rowId` INTEGER PRIMARY KEY, `crashJson` TEXT)");
        ZennonixDB db = DbRule.open();
        try {
            // The failure is expected when the database is first opened here, not at
            // DbRule.open().
            db.getOpenHelper().getWritableDatabase();
            fail("a CrashStats table without its columns was accepted");
        } catch (IllegalStateException expected) {
            // The message is also given as the assertion text, so a failing run shows it; it must
            // name the table.
            assertTrue(expected.getMessage(), expected.getMessage().contains("CrashStats"));
        } finally {
            // Closed in finally so the database is closed whether or not the open failed.
            db.close();
        }
    }
}
