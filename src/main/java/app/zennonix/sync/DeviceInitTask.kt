package app.zennonix.sync

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** The device-info bootstrap launched when the SDK starts: runs [MigrationRunner] once. */
class DeviceInitTask(private val manager: DeviceInfoManager, completion: Continuation<Unit>?) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        MigrationRunner(manager).execute()
    }
}
