package g1;

import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

/**
 * androidx.room.RoomSQLiteQuery (a final class) under the names the decompiled DAOs use: every
 * call goes to the pooled Room query held here. I() is release().
 */
public class RoomSQLiteQuery implements SupportSQLiteQuery {
    public final androidx.room.RoomSQLiteQuery query;

    protected RoomSQLiteQuery(String sql, int argumentCount) {
        this.query = androidx.room.RoomSQLiteQuery.acquire(sql, argumentCount);
    }

    public static RoomSQLiteQuery acquire(String sql, int argumentCount) {
        return new RoomSQLiteQuery(sql, argumentCount);
    }

    public final void bindNull(int index) {
        query.bindNull(index);
    }

    public final void bindLong(int index, long value) {
        query.bindLong(index, value);
    }

    public final void bindString(int index, String value) {
        query.bindString(index, value);
    }

    /** The value-first order the user DAO calls it in. */
    public final void bindString(String value, int index) {
        query.bindString(index, value);
    }

    public final void release() {
        query.release();
    }

    public final void I() {
        query.release();
    }

    @Override
    public final String getSql() {
        return query.getSql();
    }

    @Override
    public final int getArgCount() {
        return query.getArgCount();
    }

    @Override
    public final void bindTo(SupportSQLiteProgram statement) {
        query.bindTo(statement);
    }
}
