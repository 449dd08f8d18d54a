package app.sync2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SyncStatusUpdater(
    private val repository: UserInfoRepository
) {
    suspend fun update() {
        val currentUser = withContext(Dispatchers.IO) {
            CurrentUserQuery(repository).query()
        }
        // With no current user the counter is set to -1.
        repository.counter.set(currentUser?.rowId ?: -1)
    }
}
