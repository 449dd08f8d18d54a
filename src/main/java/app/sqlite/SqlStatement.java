package app.sqlite;

import androidx.sqlite.db.SupportSQLiteStatement;

/** The statement an update adapter binds, with bindString taking the value first as the adapter calls it. */
public final class SqlStatement {
    public final SupportSQLiteStatement statement;

    public SqlStatement(SupportSQLiteStatement statement) {
        this.statement = statement;
    }

    public void bindNull(int index) {
        statement.bindNull(index);
    }

    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    public void bindString(String value, int index) {
        statement.bindString(index, value);
    }
}
