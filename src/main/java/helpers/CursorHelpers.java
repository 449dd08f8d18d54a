package helpers;

import android.database.Cursor;

/** Room's CursorUtil.getColumnIndexOrThrow under the name the user reader call. */
public final class CursorHelpers {
    private CursorHelpers() {
    }

    public static int getColumnIndexOrThrow(Cursor cursor, String column) {
        return androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, column);
    }
}
