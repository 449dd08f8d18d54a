package x3;

import android.database.Cursor;

/** Room's CursorUtil.getColumnIndexOrThrow under the name the non-fatal reader call. */
public final class CursorUtil {
    private CursorUtil() {
    }

    public static int C(Cursor cursor, String column) {
        return androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, column);
    }
}
