package x3;

import android.database.Cursor;

/** Room's CursorUtil.getColumnIndexOrThrow under the name the engagement and JWT readers call. */
public final class a_2 {
    private a_2() {
    }

    public static int C(Cursor cursor, String column) {
        return androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, column);
    }
}
