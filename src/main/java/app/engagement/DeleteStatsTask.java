/*
 * Runs one write against the engagement stats table inside its own transaction, chosen by type.
 * Type 0 deletes the row with the given id, type 1 deletes rows whose failed-sync counter is at
 * least the bound value, and any other type adds one to a row's failed-sync counter. The DAO
 * builds one task per call and hands it to its write helper, which runs call() and returns Unit.
 * Each branch borrows a shared statement from the DAO, binds the single int, and gives the
 * statement back when the transaction ends.
 */
package app.engagement;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;
import kotlin.Unit;

public final class DeleteStatsTask implements Callable {
    public final EngagementStatsDao dao;
    /**
     * The single bound value; for type 1 the DAO passes the failure limit here, not a row id.
     */
    public final int rowId;
    public final int type;

    public DeleteStatsTask(EngagementStatsDao dao, int rowId, int type) {
        this.type = type;
        this.dao = dao;
        this.rowId = rowId;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        // Every branch runs execute() and yields Unit.INSTANCE, so the result never depends on
        // type.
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
                // Type 0 uses the DAO's deleteByRowId statement, which is SQL kind 1, so the type
                // numbers here differ from the SQL kind numbers.
                EngagementStatsSql deleteByRowId = this.dao.deleteByRowId;
                SupportSQLiteStatement statement = deleteByRowId.acquire();
                statement.bindLong(1, this.rowId);
                this.dao.database.beginTransaction();
                // endTransaction and the statement release sit in finally, so they run even if
                // executeUpdateDelete throws. setTransactionSuccessful is reached only when it
                // returns normally.
                try {
                    statement.executeUpdateDelete();
                    this.dao.database.setTransactionSuccessful();
                } finally {
                    this.dao.database.endTransaction();
                    deleteByRowId.release(statement);
                }
                return unit;
            case 1:
                // Type 1 deletes every row with syncFailedCounter >= rowId; with a limit of 3,
                // rows at 3 or more are removed and rows at 2 stay.
                EngagementStatsSql deleteFailed = this.dao.deleteFailed;
                SupportSQLiteStatement deleteFailedStatement = deleteFailed.acquire();
                deleteFailedStatement.bindLong(1, this.rowId);
                this.dao.database.beginTransaction();
                try {
                    deleteFailedStatement.executeUpdateDelete();
                    this.dao.database.setTransactionSuccessful();
                } finally {
                    this.dao.database.endTransaction();
                    deleteFailed.release(deleteFailedStatement);
                }
                return unit;
            default:
                EngagementStatsSql incrementFailedCounter = this.dao.incrementFailedCounter;
                SupportSQLiteStatement incrementStatement = incrementFailedCounter.acquire();
                incrementStatement.bindLong(1, this.rowId);
                this.dao.database.beginTransaction();
                try {
                    incrementStatement.executeUpdateDelete();
                    this.dao.database.setTransactionSuccessful();
                } finally {
                    this.dao.database.endTransaction();
                    incrementFailedCounter.release(incrementStatement);
                }
                return unit;
        }
    }
}
