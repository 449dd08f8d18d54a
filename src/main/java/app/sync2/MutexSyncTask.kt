/*
 * Runs one SyncUserRequest for a row while holding the repository's shared mutex, so these syncs
 * never overlap. If the first attempt returns code 6, it repeats the request once with isRetry
 * true; that flag reaches the token lookup.
 */
package app.sync2

import app.sync.ReportResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MutexSyncTask(
    private val repository: UserInfoRepository,
    private val rowId: Int
) : suspend (CoroutineScope) -> ReportResult {
    override suspend fun invoke(scope: CoroutineScope): ReportResult = run()

    suspend fun run(): ReportResult {
        val lock = repository.mutex
        // Locked before the try, so a lock() that throws never reaches the finally unlock.
        lock.lock()
        return try {
            var result = withContext(Dispatchers.IO) {
                SyncUserRequest(repository, rowId, false).execute()
            }
            // Error code 6: try once more with isRetry set.
            if (result.code == 6) {
                result = withContext(Dispatchers.IO) {
                    SyncUserRequest(repository, rowId, true).execute()
                }
            }
            result
        } finally {
            lock.unlock()
        }
    }
}
