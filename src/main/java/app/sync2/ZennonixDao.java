package app.sync2;

import adapters.InsertAdapter;

import android.content.Context;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SQLiteCopyOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.zoho.zennonix.core.ZennonixDB;

import java.io.File;
import java.util.concurrent.Callable;

import app.zennonix.sync.ZennonixEntityUpdateAdapter;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Fields are plain Object because each constructor stores unrelated types. Every method casts to
 * what one particular constructor stored, so it only works on instances built that way.
 */
public final class ZennonixDao implements SupportSQLiteOpenHelper.Factory {
    public final Object database;
    public Object insertAdapter;
    public Object deleteAdapter;
    public final Object openHelperFactory;
    public ZennonixDao(Integer num, Integer num2, Integer num3, Integer num4) {
        this.database = num;
        this.insertAdapter = num2;
        this.deleteAdapter = num3;
        this.openHelperFactory = num4;
    }

    public ZennonixDao(ZennonixDB database) {
        super();
        this.database = database;
        insertAdapter = new InsertAdapter(this, database, 12 /* 0xC */);
        deleteAdapter = new ZennonixEntityUpdateAdapter(this, database, 3 /* 0x3 */);
        openHelperFactory = new ZennonixEntityUpdateAdapter(this, database, 1 /* 0x1 */);
    }

    public final Object getUserInfoByZennonixUserId(String zennonixUserId, Continuation<? super ZennonixUserInfo> continuation) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM ZennonixUserInfo WHERE zennonixUserId = ?", 1);
        // A null id binds SQL NULL. Since "= NULL" never matches in SQL, a null id yields no row.
        if (zennonixUserId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, zennonixUserId);
        }
        CancellationSignal cancellationSignal = new CancellationSignal();
        // Query type 1 selects the matching branch of UserInfoQueryCallable.
        return CoroutinesRoom.execute((RoomDatabase) database, false, cancellationSignal, new UserInfoQueryCallable(this, statement, 1), continuation);
    }

    @Override
    public final SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration config) {
        // Valid only when the fields hold a String, a File, a Callable and an OpenHelperFactory.
        // The version is read from the config's callback.
        return new SQLiteCopyOpenHelper((Context) config.context, (String) database, (File) insertAdapter, (Callable) deleteAdapter, ((SupportSQLiteOpenHelper.Callback) config.callback).version, ((SupportSQLiteOpenHelper.Factory) openHelperFactory).create(config));
    }


    public final RoomDatabase getDb() {
        return (RoomDatabase) database;
    }

    public final Object findUser(String zennonixUserId, Continuation<? super ZennonixUserInfo> continuation) {
        return getUserInfoByZennonixUserId(zennonixUserId, continuation);
    }

    public final Object getUserInfoByRowId(int rowId, Continuation<? super ZennonixUserInfo> continuation) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM ZennonixUserInfo WHERE rowId = ?", 1);
        statement.bindLong(1, rowId);
        return CoroutinesRoom.execute((RoomDatabase) database, false, new CancellationSignal(), new UserInfoQueryCallable(this, statement, 2), continuation);
    }

    /** The user marked current, or null when there is none. */
    public final Object getCurrentUserInfo(Continuation<? super ZennonixUserInfo> continuation) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM ZennonixUserInfo WHERE isCurrent = 1", 0);
        return CoroutinesRoom.execute((RoomDatabase) database, false, new CancellationSignal(), new UserInfoQueryCallable(this, statement, 0), continuation);
    }

    /** Returns the new row id. */
    public final Object insert(ZennonixUserInfo userInfo, Continuation<? super Long> continuation) {
        return CoroutinesRoom.execute((RoomDatabase) database, true, new UserInfoWriteCallable(this, userInfo, 0), continuation);
    }

    public final Object update(ZennonixUserInfo userInfo, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute((RoomDatabase) database, true, new UserInfoWriteCallable(this, userInfo, 1), continuation);
    }
}
