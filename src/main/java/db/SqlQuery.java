package db;

import g1.RoomSQLiteQuery;

/** The user DAO's name for {@link RoomSQLiteQuery}. */
public final class SqlQuery extends RoomSQLiteQuery {
    private SqlQuery(String sql, int argumentCount) {
        super(sql, argumentCount);
    }

    public static SqlQuery acquire(String sql, int argumentCount) {
        return new SqlQuery(sql, argumentCount);
    }
}
