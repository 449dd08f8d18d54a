/*
 * Supplies the SQL for the DAO's shared statements, picked by the kind given at construction; each
 * statement takes exactly one bound value.
 */
package app.engagement;

import com.zoho.zennonix.core.ZennonixDB;

import androidx.room.SharedSQLiteStatement;

public final class EngagementStatsSql extends SharedSQLiteStatement {
    public final int kind;

    public EngagementStatsSql(ZennonixDB zennonixDB, int kind) {
        super(zennonixDB);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        switch (this.kind) {
            case 0:
                return "UPDATE EngagementStats SET syncFailedCounter = syncFailedCounter + 1 WHERE rowId = ?";
            case 1:
                return "DELETE FROM EngagementStats WHERE rowId = ?";
            case 2:
                return "DELETE FROM EngagementStats WHERE syncFailedCounter >= ?";
            default:
                // Kind 3 and any higher kind; rows whose sessionStartTime is 0 are never removed
                // by this cutoff delete.
                return "DELETE FROM EngagementStats WHERE sessionStartTime < ? AND sessionStartTime != 0";
        }
    }
}
