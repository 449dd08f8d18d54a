package d2;

import adapters.InsertAdapter;

import androidx.room.RoomDatabase;

/** The engagement DAO's name for {@link InsertAdapter}. */
public final class EntityInserter extends InsertAdapter {
    public EntityInserter(Object owner, RoomDatabase database, int kind) {
        super(owner, database, kind);
    }
}
