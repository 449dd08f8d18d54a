/*
 * Reads and writes ZennonixDeviceInfo rows through Room. Each method wraps its SQL in a Callable
 * task and hands it to CoroutinesRoom.execute: writes run inside a transaction, and reads run
 * outside one with a cancellation signal. All reads share LatestDeviceInfoQuery, whose kind
 * chooses between a full AppInfoEntity and a single text column, so any SELECT passed with kind 0
 * must return every column of the table.
 */
package app.zennonix.sync;

import adapters.InsertAdapter;

import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.zoho.zennonix.core.ZennonixDB;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The DAO of the ZennonixDeviceInfo table. Every method suspends: the last parameter is the
 * caller's continuation.
 */
public final class DatabaseHolder {
    public final RoomDatabase database;
    public final InsertAdapter insertAdapter;
    public final ZennonixEntityUpdateAdapter updateAdapter;

    public DatabaseHolder(ZennonixDB database, int kind) {
        this.database = database;
        this.insertAdapter = new InsertAdapter(this, database, 0);
        this.updateAdapter = new ZennonixEntityUpdateAdapter(this, database, 0);
    }

    /** Returns the new row id. */
    public final Object insert(AppInfoEntity entity, Continuation<? super Long> continuation) {
        // The true flag runs the write in a transaction. DatabaseWriteTask is given kind 0 here
        // and kind 1 in update, so that number alone tells it which write to perform.
        return CoroutinesRoom.execute(database, true, new DatabaseWriteTask(this, entity, 0), continuation);
    }

    public final Object update(AppInfoEntity entity, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new DatabaseWriteTask(this, entity, 1), continuation);
    }

    public final Object getDeviceInfo(int rowId, Continuation<? super AppInfoEntity> continuation) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ZennonixDeviceInfo WHERE rowId = ?", 1);
        query.bindLong(1, rowId);
        // Returns null when no row has this id. The signal lets Room cancel the query if the
        // calling coroutine is cancelled.
        return CoroutinesRoom.execute(database, false, new CancellationSignal(), new LatestDeviceInfoQuery(this, query, 0), continuation);
    }

    public final Object getById(int rowId, Continuation<? super AppInfoEntity> continuation) {
        return getDeviceInfo(rowId, continuation);
    }

    /** The newest row, or null when the table is empty. */
    public final Object getLatestInfo(Continuation<? super AppInfoEntity> continuation) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ZennonixDeviceInfo ORDER BY rowId DESC LIMIT 1", 0);
        return CoroutinesRoom.execute(database, false, new CancellationSignal(), new LatestDeviceInfoQuery(this, query, 0), continuation);
    }

    /** The row registered under the server device id, or null. */
    public final Object findAppInfo(String deviceId, Continuation<? super AppInfoEntity> continuation) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ZennonixDeviceInfo WHERE deviceId = ?", 1);
        query.bindString(1, deviceId);
        // The schema puts no unique constraint on deviceId, so if several rows share it, only the
        // first row the cursor yields is returned.
        return CoroutinesRoom.execute(database, false, new CancellationSignal(), new LatestDeviceInfoQuery(this, query, 0), continuation);
    }

    /** The uuid of the newest row, or null when the table is empty. */
    public final Object getLatestUuid(Continuation<? super String> continuation) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT uuid FROM ZennonixDeviceInfo ORDER BY rowId DESC LIMIT 1", 0);
        // Kind 1 reads column 0 as text, so null comes back both when the table is empty and when
        // the newest row's uuid is NULL.
        return CoroutinesRoom.execute(database, false, new CancellationSignal(), new LatestDeviceInfoQuery(this, query, 1), continuation);
    }
}
