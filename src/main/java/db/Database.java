package db;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteQuery;

/** androidx.room.RoomDatabase as the user DAO names it; ZennonixDB implements it. */
public interface Database {
    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();

    Cursor query(SupportSQLiteQuery query);
}
