package app.engagement;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import app.crash.CrashStatsDao;
import app.crash.NonFatalStatsDao;
import kotlin.Unit;

/**
 * Runs one cleanup statement bound to a single long. Type 0 targets an EngagementStatsDao, type 1
 * a CrashStatsDao, and any other type a NonFatalStatsDao. The target must match the type or the
 * cast fails.
 */
public final class UpdateStatsTask implements Callable {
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
                SharedSQLiteStatement deleteOlderThan = ((EngagementStatsDao) this.target).deleteOlderThan;
                SupportSQLiteStatement statement = deleteOlderThan.acquire();
                // Despite the field name, this is the sessionStartTime cutoff. Rows older than it
                // are deleted, except rows whose start time is 0.
                statement.bindLong(1, this.rowId);
                RoomDatabase database = ((EngagementStatsDao) this.target).database;
                database.beginTransaction();
                // setTransactionSuccessful runs only after executeUpdateDelete succeeds. endTransaction
                // and the statement release run in finally on every path.
                try {
                    statement.executeUpdateDelete();
                    ((EngagementStatsDao) this.target).database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                    deleteOlderThan.release(statement);
                }
                return unit;
            case 1:
                SharedSQLiteStatement crashCleanup = ((CrashStatsDao) this.target).cleanupStatement;
                SupportSQLiteStatement statement2 = crashCleanup.acquire();
                // The meaning of the bound value depends on CrashStatsDao's cleanup SQL.
                statement2.bindLong(1, this.rowId);
                RoomDatabase database2 = ((CrashStatsDao) this.target).database;
                database2.beginTransaction();
                try {
                    statement2.executeUpdateDelete();
                    ((CrashStatsDao) this.target).database.setTransactionSuccessful();
                } finally {
                    database2.endTransaction();
                    crashCleanup.release(statement2);
                }
                return unit;
            default:
                SharedSQLiteStatement nonFatalCleanup = ((NonFatalStatsDao) this.target).cleanupStatement;
                SupportSQLiteStatement statement3 = nonFatalCleanup.acquire();
                // The meaning of the bound value depends on NonFatalStatsDao's cleanup SQL.
                statement3.bindLong(1, this.rowId);
                RoomDatabase database3 = ((NonFatalStatsDao) this.target).database;
                database3.beginTransaction();
                try {
                    statement3.executeUpdateDelete();
                    ((NonFatalStatsDao) this.target).database.setTransactionSuccessful();
                } finally {
                    database3.endTransaction();
                    nonFatalCleanup.release(statement3);
                }
                return unit;
        }
    }
}
