package g1;

import storage.SharedStatement;

/** The non-fatal DAO's name for Room's SharedSQLiteStatement (see {@link SharedStatement}). */
public abstract class SharedSQLiteStatement extends SharedStatement {
    public SharedSQLiteStatement(androidx.room.RoomDatabase database) {
        super(database);
    }
}
