package app.crash;

import com.zoho.zennonix.core.ZennonixDB;

import androidx.room.SharedSQLiteStatement;

public final class NonFatalDeleteQuery extends SharedSQLiteStatement {
    // 0 deletes rows over the failure limit, otherwise rows older than the given session start.
    public final int mode;

    public NonFatalDeleteQuery(ZennonixDB db, int mode) {
        super(db);
        this.mode = mode;
    }

    @Override
    public final String createQuery() {
        switch (this.mode) {
            case 0:
                // The comparison is strict, so a row whose counter equals the bound value is kept.
                return "DELETE FROM NonFatalStats WHERE syncFailedCounter > ?";
            default:
                // Rows with sessionStartTime 0 are never removed by age.
                return "DELETE FROM NonFatalStats WHERE sessionStartTime < ? AND sessionStartTime != 0";
        }
    }
}
