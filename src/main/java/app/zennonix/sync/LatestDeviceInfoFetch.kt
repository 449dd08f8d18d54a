package app.zennonix.sync

import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import kotlinx.coroutines.CoroutineScope

/**
 * Fetches the most recent row of the ZennonixDeviceInfo table, passing a
 * cancellation signal to the query.
 */
internal class LatestDeviceInfoFetch(
    private val owner: DeviceInfoManager,
) : suspend (CoroutineScope) -> AppInfoEntity? {

    /** Lets the fetch be handed to withContext as its block. */
    override suspend fun invoke(scope: CoroutineScope): AppInfoEntity? = execute() as AppInfoEntity?

    internal suspend fun execute(): Any? {
        val dao = owner.database.databaseHolder
        // Newest row by rowId; LIMIT 1 yields at most one row, and the query binds no arguments.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM ZennonixDeviceInfo ORDER BY rowId DESC LIMIT 1", 0)
        val cancellationSignal = CancellationSignal()
        // The signal is created here, so callers cannot cancel this query through it.
        return CoroutinesRoom.execute(dao.database, false, cancellationSignal, LatestDeviceInfoQuery(dao, query, 0))
    }
}
