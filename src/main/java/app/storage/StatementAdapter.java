package app.storage;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.sqlite.SqlStatement;

/** Room's EntityDeletionOrUpdateAdapter as the update adapters name it: they bind through a {@link SqlStatement}. */
public abstract class StatementAdapter extends EntityDeletionOrUpdateAdapter<Object> {
    public StatementAdapter(LocalDatabase database) {
        super((androidx.room.RoomDatabase) database);
    }

    public abstract void bind(SqlStatement statement, Object entity);

    @Override
    protected final void bind(SupportSQLiteStatement statement, Object entity) {
        bind(new SqlStatement(statement), entity);
    }
}
