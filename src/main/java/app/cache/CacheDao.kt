package app.cache

import adapters.InsertAdapter
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.window.layout.SdkUtils
import app.engagement.StatsDaoTask
import androidx.room.RoomSQLiteQuery
import app.zennonix.sync.ZennonixEntityUpdateAdapter
import java.util.concurrent.Callable

/**
 * The DAO of the ZennonixJwtInfo table (one JWT per server device id).
 */
class CacheDao(database: RoomDatabase, @Suppress("UNUSED_PARAMETER") kind: Int) : DeviceTokenDao(database, SdkUtils(0)) {
    private val insertAdapter = InsertAdapter(this, database, 1)
    private val upsertAdapter = InsertAdapter(this, database, 2)
    private val updateAdapter = ZennonixEntityUpdateAdapter(this, database, 2)

    /** The entry stored under [mappedDeviceId], or null. */
    suspend fun getEntry(mappedDeviceId: String): CacheEntry? {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM ZennonixJwtInfo WHERE mappedDeviceId = ?", 1)
        query.bindString(1, mappedDeviceId)
        return CoroutinesRoom.execute(database, false, CancellationSignal(), StatsDaoTask(this, 2, query)) as CacheEntry?
    }

    /** Fails if an entry with the same key exists. */
    suspend fun insertEntry(entry: CacheEntry) = write { insertAdapter.insert(entry) }

    /** Inserts the entry, replacing one with the same key. */
    suspend fun upsert(entry: CacheEntry) = write { upsertAdapter.insert(entry) }

    suspend fun update(entry: CacheEntry) = write { updateAdapter.handle(entry) }

    private suspend fun write(block: () -> Unit) {
        CoroutinesRoom.execute(database, true, Callable { database.runInTransaction(Runnable { block() }) })
    }
}
