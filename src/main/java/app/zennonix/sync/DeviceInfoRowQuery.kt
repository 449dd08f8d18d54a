package app.zennonix.sync

import kotlinx.coroutines.CoroutineScope

/**
 * Runs the device info DAO's lookup for the given row id.
 */
internal class DeviceInfoRowQuery(
    private val owner: DeviceInfoManager,
    private val rowId: Int,
) : suspend (CoroutineScope) -> AppInfoEntity? {

    /** Lets the task be handed to withContext as its block. */
    override suspend fun invoke(scope: CoroutineScope): AppInfoEntity? = execute() as AppInfoEntity?

    internal suspend fun execute(): Any? {
        val dao = owner.database.databaseHolder
        // The row id goes to the DAO unchanged.
        return dao.getDeviceInfo(rowId)
    }
}
