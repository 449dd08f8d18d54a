package app.analytics

import kotlinx.coroutines.CoroutineScope
import zennonix.runtime.fetchUpdates
import zennonix.runtime.syncStats
import kotlin.coroutines.Continuation

/**
 * The session-start block launched by ActivityLifecycleObserver on the first resume: fetches the
 * module updates and sends what earlier sessions left behind.
 */
class CrashCallback(private val tracker: SessionTracker, completion: Continuation<Unit>?) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        tracker.moduleUpdates.fetchUpdates()
        tracker.syncManager.syncStats()
    }
}
