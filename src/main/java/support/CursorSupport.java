package support;

import android.database.Cursor;

/** Room's CursorUtil.getColumnIndexOrThrow under the name the crash reader call. */
public final class CursorSupport {
    private CursorSupport() {
    }

    public static int columnIndexOrThrow(Cursor cursor, String column) {
        return androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, column);
    }
}
