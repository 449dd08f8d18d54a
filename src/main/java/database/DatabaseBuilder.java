package database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;

/** Room.databaseBuilder under the name ServiceFactory uses: one migration per addMigration call. */
public final class DatabaseBuilder<T extends RoomDatabase> {
    private final RoomDatabase.Builder<T> builder;

    public DatabaseBuilder(Context context, Class<T> databaseClass, String name) {
        this.builder = Room.databaseBuilder(context, databaseClass, name);
    }

    public void addMigration(Migration migration) {
        builder.addMigrations(migration);
    }

    public T build() {
        return builder.build();
    }
}
