package storage;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

/** androidx.room.RoomDatabase as the crash DAO names it; ZennonixDB implements it. */
public interface SqlDatabase extends g1.z_2 {
    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();

    Cursor query(SupportSQLiteQuery query);

    SupportSQLiteStatement compileStatement(String sql);
}
