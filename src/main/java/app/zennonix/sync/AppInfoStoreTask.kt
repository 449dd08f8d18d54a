package app.zennonix.sync

import androidx.room.CoroutinesRoom

/**
 * Writes an [AppInfoEntity] record to the local database.
 */
internal class AppInfoStoreTask(
    private val owner: DeviceInfoManager,
    private val info: AppInfoEntity,
) {
    internal suspend fun execute(): Any? {
        val dao = owner.database.databaseHolder
        // Returns the result of CoroutinesRoom.execute, which MigrationRunner reads as a row id.
        return CoroutinesRoom.execute(dao.database, true, DatabaseWriteTask(dao, info, 0))
    }
}
