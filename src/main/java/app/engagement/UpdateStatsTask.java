/*
 * Runs one cleanup statement inside its own transaction, chosen by type. Type 0 deletes engagement
 * rows whose session started before the bound time, type 1 runs the crash DAO's cleanup statement,
 * and any other type runs the non-fatal DAO's. The target is the DAO whose shared statement and
 * database the branch uses, and it must have the class that branch casts to. call() runs execute()
 * and always yields Unit.
 */
package app.engagement;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import app.crash.CrashStatsDao;
import app.crash.NonFatalStatsDao;
import kotlin.Unit;

public final class UpdateStatsTask implements Callable {
    /**
     * The one bound value; the engagement DAO passes a session-start cutoff here, not a row id.
     */
    public final long rowId;
    public final Object target;
    public final int type;

    public UpdateStatsTask(Object target, long rowId, int type) {
        this.type = type;
        this.target = target;
        this.rowId = rowId;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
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
                // Uses the engagement DAO's kind 3 statement; with a cutoff of 1000, rows started
                // at 999 are removed while rows at 1000, or with a start time of 0, stay.
                SharedSQLiteStatement deleteOlderThan = ((EngagementStatsDao) this.target).deleteOlderThan;
                SupportSQLiteStatement statement = deleteOlderThan.acquire();
                statement.bindLong(1, this.rowId);
                RoomDatabase database = ((EngagementStatsDao) this.target).database;
                database.beginTransaction();
                // setTransactionSuccessful runs only after executeUpdateDelete succeeds. endTransaction
                // and the statement release run in finally on every path.
                try {
                    statement.executeUpdateDelete();
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                    // The statement goes back to its SharedSQLiteStatement after the transaction
                    // ends, so the next acquire can reuse it.
                    deleteOlderThan.release(statement);
                }
                return unit;
            case 1:
                // The SQL of the crash and non-fatal cleanup statements is defined by those DAOs;
                // here only the single long is bound.
                SharedSQLiteStatement crashCleanup = ((CrashStatsDao) this.target).cleanupStatement;
                SupportSQLiteStatement crashCleanupStatement = crashCleanup.acquire();
                crashCleanupStatement.bindLong(1, this.rowId);
                RoomDatabase crashDatabase = ((CrashStatsDao) this.target).database;
                crashDatabase.beginTransaction();
                try {
                    crashCleanupStatement.executeUpdateDelete();
                    crashDatabase.setTransactionSuccessful();
                } finally {
                    crashDatabase.endTransaction();
                    crashCleanup.release(crashCleanupStatement);
                }
                return unit;
            default:
                SharedSQLiteStatement nonFatalCleanup = ((NonFatalStatsDao) this.target).cleanupStatement;
                SupportSQLiteStatement nonFatalCleanupStatement = nonFatalCleanup.acquire();
                nonFatalCleanupStatement.bindLong(1, this.rowId);
                RoomDatabase nonFatalDatabase = ((NonFatalStatsDao) this.target).database;
                nonFatalDatabase.beginTransaction();
                try {
                    nonFatalCleanupStatement.executeUpdateDelete();
                    nonFatalDatabase.setTransactionSuccessful();
                } finally {
                    nonFatalDatabase.endTransaction();
                    nonFatalCleanup.release(nonFatalCleanupStatement);
                }
                return unit;
        }
    }
}
