package app.engagement;

import g1.f0_2;
import g1.z_2;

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
                f0_2 deleteOlderThan = ((EngagementStatsDao) this.target).deleteOlderThan;
                k1.g_2 statement = deleteOlderThan.a();
                // Despite the field name, this is the sessionStartTime cutoff. Rows older than it
                // are deleted, except rows whose start time is 0.
                statement.p(1, this.rowId);
                z_2 database = ((EngagementStatsDao) this.target).database;
                database.c();
                // o runs only after v succeeds. k and the statement hand-back run in finally on
                // every path.
                try {
                    statement.v();
                    ((EngagementStatsDao) this.target).database.o();
                } finally {
                    database.k();
                    deleteOlderThan.c(statement);
                }
                return unit;
            case 1:
                f0_2 crashCleanup = ((CrashStatsDao) this.target).cleanupStatement;
                k1.g_2 statement2 = crashCleanup.a();
                // The meaning of the bound value depends on CrashStatsDao's cleanup SQL.
                statement2.p(1, this.rowId);
                z_2 database2 = ((CrashStatsDao) this.target).database;
                database2.c();
                try {
                    statement2.v();
                    ((CrashStatsDao) this.target).database.o();
                } finally {
                    database2.k();
                    crashCleanup.c(statement2);
                }
                return unit;
            default:
                f0_2 nonFatalCleanup = ((NonFatalStatsDao) this.target).cleanupStatement;
                k1.g_2 statement3 = nonFatalCleanup.a();
                // The meaning of the bound value depends on NonFatalStatsDao's cleanup SQL.
                statement3.p(1, this.rowId);
                z_2 database3 = ((NonFatalStatsDao) this.target).database;
                database3.c();
                try {
                    statement3.v();
                    ((NonFatalStatsDao) this.target).database.o();
                } finally {
                    database3.k();
                    nonFatalCleanup.c(statement3);
                }
                return unit;
        }
    }
}
