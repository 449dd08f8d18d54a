package g1;

import k1.g_2;

/**
 * Room's SharedSQLiteStatement under the short names the decompiled statements use: b() is
 * createQuery() (a subclass overrides one of the two), a() is acquire() and c() release().
 */
public abstract class f0_2 extends androidx.room.SharedSQLiteStatement {
    public f0_2(androidx.room.RoomDatabase database) {
        super(database);
    }

    public String b() {
        return createQuery();
    }

    @Override
    protected String createQuery() {
        return b();
    }

    public final g_2 a() {
        return new g_2(acquire());
    }

    public final void c(g_2 statement) {
        release(statement.statement);
    }
}
