package g1;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

/** androidx.room.RoomDatabase as the non-fatal DAO names it; ZennonixDB implements it. */
public interface RoomDatabase extends storage.SqlDatabase {
    Cursor query(SupportSQLiteQuery query);

    SupportSQLiteStatement compileStatement(String sql);
}
