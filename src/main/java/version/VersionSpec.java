package version;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import db.DatabaseDelegate;

/**
 * One class for several schema migrations, picked by kind. Kinds 0 to 6 are WorkManager's own
 * database steps (built with their start and end versions); kinds 7, 8 and 9 are the SDK
 * database's steps 1 to 2, 2 to 3 and 3 to 4.
 */
public final class VersionSpec extends Migration {
    public final int kind;

    public VersionSpec(int startVersion, int endVersion, int kind) {
        super(startVersion, endVersion);
        this.kind = kind;
    }

    public VersionSpec(int kind) {
        this(kind - 6, kind - 5, kind);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        switch (kind) {
            case 0:
                androidx.work.impl.Migration_1_2.INSTANCE.migrate(database);
                return;
            case 1:
                androidx.work.impl.Migration_3_4.INSTANCE.migrate(database);
                return;
            case 2:
                androidx.work.impl.Migration_4_5.INSTANCE.migrate(database);
                return;
            case 3:
                androidx.work.impl.Migration_6_7.INSTANCE.migrate(database);
                return;
            case 4:
                androidx.work.impl.Migration_7_8.INSTANCE.migrate(database);
                return;
            case 5:
                androidx.work.impl.Migration_8_9.INSTANCE.migrate(database);
                return;
            case 6:
                androidx.work.impl.Migration_11_12.INSTANCE.migrate(database);
                return;
            default:
                // What the SDK's earlier versions held is not known here: each step adds the
                // tables of the current schema that are still missing and leaves the rest to
                // Room's validation.
                DatabaseDelegate.createTables(database);
        }
    }
}
