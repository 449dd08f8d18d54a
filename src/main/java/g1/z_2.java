package g1;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteQuery;

/** Room's RoomDatabase transaction and query calls under the short names the decompiled DAOs use. */
public interface z_2 {
    default void c() {
        ((androidx.room.RoomDatabase) this).beginTransaction();
    }

    default void o() {
        ((androidx.room.RoomDatabase) this).setTransactionSuccessful();
    }

    default void k() {
        ((androidx.room.RoomDatabase) this).endTransaction();
    }

    default Cursor n(SupportSQLiteQuery query) {
        return ((androidx.room.RoomDatabase) this).query(query);
    }
}
