package app.sync2

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SyncStatusUpdater(
    private val repository: UserInfoRepository
) : suspend (CoroutineScope) -> Unit {
    /** The form the repository launches it in (a coroutine block; the continuation is the launch's own). */
    constructor(repository: UserInfoRepository, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) : this(repository)

    override suspend fun invoke(scope: CoroutineScope) = update()

    suspend fun update() {
        val currentUser = withContext(Dispatchers.IO) {
            CurrentUserQuery(repository).query()
        }
        // With no current user the counter is set to -1.
        repository.counter.set(currentUser?.rowId ?: -1)
    }
}
