package storage;

import androidx.sqlite.db.SupportSQLiteStatement;

import g1.f0_2;

import sqlite.SqlStatement;

/** Room's SharedSQLiteStatement as the crash DAO names it; acquire() hands out its statement as a SqlStatement. */
public abstract class SharedStatement extends f0_2 {
    public SharedStatement(androidx.room.RoomDatabase database) {
        super(database);
    }

    @Override
    public SqlStatement acquire() {
        return new SqlStatement(super.acquire());
    }

    @Override
    public void release(SupportSQLiteStatement statement) {
        super.release(statement instanceof SqlStatement ? ((SqlStatement) statement).statement : statement);
    }
}
