package app.crash;

import android.os.CancellationSignal;

import com.zoho.zennonix.core.ZennonixDB;

import g1.RoomDatabase;
import g1.RoomSQLiteQuery;

import java.util.concurrent.atomic.AtomicBoolean;

public final class NonFatalStatsDao {
    public final RoomDatabase database;
    public final NonFatalDeleteQuery deleteFailedStatement;
    public final NonFatalDeleteQuery deleteExpiredStatement;

    public NonFatalStatsDao(ZennonixDB zennonixDB) {
        this.database = zennonixDB;
        new AtomicBoolean(false);
        // Mode 0 deletes by failure count and mode 1 by session start time. The two fields must
        // keep this pairing.
        this.deleteFailedStatement = new NonFatalDeleteQuery(zennonixDB, 0);
        this.deleteExpiredStatement = new NonFatalDeleteQuery(zennonixDB, 1);
    }

    public final Object findNextRow(int deviceRowId, int userRowId, int afterRowId, NonFatalStatsSender nonFatalStatsSender) {
        // Returns at most one row of the given device and user pair whose rowId is greater than
        // afterRowId. When no row matches, the result is null.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM NonFatalStats WHERE deviceRowId = ? AND userRowId = ? AND rowId > ? LIMIT 1", 3);
        query.bindLong(1, deviceRowId);
        query.bindLong(2, userRowId);
        query.bindLong(3, afterRowId);
        return x3.b_2.m(this.database, new CancellationSignal(), new NonFatalRowsQuery(this, query, 1), nonFatalStatsSender);
    }
}
