package app.engagement;

import g1.z_2;

import java.util.concurrent.Callable;
import kotlin.Unit;

/**
 * Runs one single-row statement on the EngagementStats table. Type 0 deletes the row with rowId.
 * Type 1 deletes rows whose syncFailedCounter is at least rowId. Any other type increments that
 * row's syncFailedCounter.
 */
public final class DeleteStatsTask implements Callable {
    public final EngagementStatsDao dao;
    public final int rowId;
    public final int type;

    public DeleteStatsTask(EngagementStatsDao dao, int rowId, int type) {
        this.type = type;
        this.dao = dao;
        this.rowId = rowId;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        // Every type runs execute. The result is always the unit value.
        switch (this.type) {
            case 0:
                execute();
                return Unit.INSTANCE;
            case 1:
                execute();
                return Unit.INSTANCE;
            default:
                execute();
                return Unit.INSTANCE;
        }
    }

    public final Unit execute() {
        Unit unit = Unit.INSTANCE;
        switch (this.type) {
            case 0:
                EngagementStatsSql deleteByRowId = this.dao.deleteByRowId;
                k1.g_2 statement = deleteByRowId.a();
                // For type 1, the bound value is a failure-count threshold, not a row id.
                statement.p(1, this.rowId);
                z_2 database = this.dao.database;
                database.c();
                // k and the statement hand-back sit in finally, so they run even if v throws. o is
                // reached only when v returns normally.
                try {
                    statement.v();
                    database.o();
                } finally {
                    database.k();
                    deleteByRowId.c(statement);
                }
                return unit;
            case 1:
                EngagementStatsSql deleteFailed = this.dao.deleteFailed;
                k1.g_2 statement2 = deleteFailed.a();
                statement2.p(1, this.rowId);
                z_2 database2 = this.dao.database;
                database2.c();
                try {
                    statement2.v();
                    database2.o();
                } finally {
                    database2.k();
                    deleteFailed.c(statement2);
                }
                return unit;
            default:
                EngagementStatsSql incrementFailedCounter = this.dao.incrementFailedCounter;
                k1.g_2 statement3 = incrementFailedCounter.a();
                statement3.p(1, this.rowId);
                z_2 database3 = this.dao.database;
                database3.c();
                try {
                    statement3.v();
                    database3.o();
                } finally {
                    database3.k();
                    incrementFailedCounter.c(statement3);
                }
                return unit;
        }
    }
}
