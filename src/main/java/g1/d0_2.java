package g1;

/** The engagement and JWT readers' name for {@link RoomSQLiteQuery}. */
public final class d0_2 extends RoomSQLiteQuery {
    private d0_2(String sql, int argumentCount) {
        super(sql, argumentCount);
    }

    public static d0_2 acquire(String sql, int argumentCount) {
        return new d0_2(sql, argumentCount);
    }
}
