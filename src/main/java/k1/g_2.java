package k1;

import androidx.sqlite.db.SupportSQLiteStatement;

/** A shared statement handed out by g1.f0_2.a(): p is bindLong, v is executeUpdateDelete. */
public final class g_2 {
    public final SupportSQLiteStatement statement;

    public g_2(SupportSQLiteStatement statement) {
        this.statement = statement;
    }

    public void p(int index, long value) {
        statement.bindLong(index, value);
    }

    public int v() {
        return statement.executeUpdateDelete();
    }
}
