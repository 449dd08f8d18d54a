package app.zennonix.sync;

import androidx.room.EntityInsertionAdapter;
import app.storage.LocalDatabase;
import app.storage.StatementAdapter;

import java.util.concurrent.Callable;

/**
 * kind 0 inserts the entity and any other value updates it, each in its own transaction.
 */
public final class DatabaseWriteTask implements Callable {
    public final int kind;
    public final DatabaseHolder database;
    public final AppInfoEntity entity;

    @Override
    public final Object call() {
        int kind = this.kind;
        AppInfoEntity entity = this.entity;
        DatabaseHolder holder = this.database;

        switch (kind) {
            case 0: // insert and return row ID
                Object roomDb = holder.database;
                ((LocalDatabase) roomDb).beginTransaction();
                try {
                    // setTransactionSuccessful runs only after the write returns. If the write
                    // throws, endTransaction in the finally block rolls the transaction back.
                    long rowId = ((EntityInsertionAdapter) holder.insertAdapter).insertAndReturnId(entity);
                    ((LocalDatabase) roomDb).setTransactionSuccessful();
                    // The insert returns the new row id as a Long; the update path returns
                    // Unit.INSTANCE instead.
                    return Long.valueOf(rowId);
                } finally {
                    ((LocalDatabase) roomDb).endTransaction();
                }

            default: // update
                roomDb = holder.database;
                ((LocalDatabase) roomDb).beginTransaction();
                try {
                    ((StatementAdapter) holder.updateAdapter).handle(entity);
                    ((LocalDatabase) roomDb).setTransactionSuccessful();
                } finally {
                    ((LocalDatabase) roomDb).endTransaction();
                }
                return kotlin.Unit.INSTANCE;
        }
    }

    public DatabaseWriteTask(DatabaseHolder holder, AppInfoEntity entity, int kind) {
        this.kind = kind;
        this.database = holder;
        this.entity = entity;
    }
}
