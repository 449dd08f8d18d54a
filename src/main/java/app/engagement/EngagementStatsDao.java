package app.engagement;

import com.zoho.zennonix.core.ZennonixDB;

import d2.EntityInserter;

import g1.z_2;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds the database, the inserter and the four EngagementStats statements. Each statement is
 * built once per DAO and reused by the task classes.
 */
public final class EngagementStatsDao {
    public final z_2 database;
    public final EntityInserter insertionAdapter;
    public final EngagementStatsSql incrementFailedCounter;
    public final EngagementStatsSql deleteByRowId;
    public final EngagementStatsSql deleteFailed;
    public final EngagementStatsSql deleteOlderThan;

    public EngagementStatsDao(ZennonixDB zennonixDB) {
        this.database = zennonixDB;
        // The value 8 is passed through to EntityInserter unchanged.
        this.insertionAdapter = new EntityInserter(this, zennonixDB, 8);
        new AtomicBoolean(false);
        // These kind numbers must match the switch in EngagementStatsSql.b. A mismatch runs the
        // wrong SQL without any error.
        this.incrementFailedCounter = new EngagementStatsSql(zennonixDB, 0);
        this.deleteByRowId = new EngagementStatsSql(zennonixDB, 1);
        this.deleteFailed = new EngagementStatsSql(zennonixDB, 2);
        this.deleteOlderThan = new EngagementStatsSql(zennonixDB, 3);
    }
}
