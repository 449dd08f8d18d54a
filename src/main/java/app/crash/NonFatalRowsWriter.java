/*
 * Runs one batch write against the NonFatalStats table for a list of row ids. It either adds one
 * to each row's syncFailedCounter or deletes the rows. It builds an IN clause sized to the list,
 * binds each id in order, and executes the statement inside its own database transaction. call()
 * is the Callable entry point that runs this write.
 */
package app.crash;

import zennonix.util.ZennonixHelper;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;

public final class NonFatalRowsWriter implements Callable {
    // 0 increments the sync failure counter of the rows, otherwise the rows are deleted.
    public final int mode;
    public final NonFatalStatsDao dao;
    /**
     * Ids are bound in list order. A null element is bound as SQL NULL, which no rowId IN test
     * matches.
     */
    public final List rowIds;

    public NonFatalRowsWriter(NonFatalStatsDao dao, List rowIds, int mode) {
        this.mode = mode;
        this.dao = dao;
        this.rowIds = rowIds;
    }

    public final Unit execute() {
        // SQLite parameters are numbered from 1, so binding starts at 1 and rises by one per id,
        // shared by whichever branch runs.
        int index = 1;
        switch (this.mode) {
            case 0: {
                final StringBuilder builder = new StringBuilder();
                builder.append("UPDATE NonFatalStats SET syncFailedCounter = syncFailedCounter + 1 WHERE rowId in (");
                // The loop below binds parameters 1 through rowIds.size(), so the placeholders
                // appended here must match that count.
                ZennonixHelper.appendPlaceholders(
                        builder,
                        rowIds.size()
                );
                builder.append(")");
                final String sql = builder.toString();
                // The statement is compiled outside the transaction; only its execution is wrapped
                // in it.
                final SupportSQLiteStatement statement = this.dao.database.compileStatement(sql);
                for (Integer num : (List<Integer>) rowIds) {
                    if (num == null) {
                        statement.bindNull(index);
                    } else {
                        // For ids [4, 7], this binds 4 to parameter 1 and 7 to parameter 2.
                        statement.bindLong(index, num.intValue());
                    }
                    index++;
                }
                final RoomDatabase database = this.dao.database;
                database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    // The transaction is marked successful only after the update returns. If the
                    // update throws, endTransaction in finally ends the transaction without
                    // committing.
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return Unit.INSTANCE;
            }
            default: {
                final StringBuilder builder = new StringBuilder();
                builder.append("DELETE FROM NonFatalStats WHERE rowId IN (");
                ZennonixHelper.appendPlaceholders(
                        builder,
                        rowIds.size()
                );
                builder.append(")");
                final String sql = builder.toString();
                final SupportSQLiteStatement statement = this.dao.database.compileStatement(sql);
                for (Integer num : (List<Integer>) rowIds) {
                    if (num == null) {
                        statement.bindNull(index);
                    } else {
                        statement.bindLong(index, num.intValue());
                    }
                    index++;
                }
                final RoomDatabase database = this.dao.database;
                database.beginTransaction();
                try {
                    // The delete commits or rolls back the same way as the update branch.
                    statement.executeUpdateDelete();
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return Unit.INSTANCE;
            }
        }
    }

    @Override
    public final Object call() {
        // The Unit that execute() returns is dropped, and Unit.INSTANCE is returned in its place.
        execute();
        return Unit.INSTANCE;
    }
}
