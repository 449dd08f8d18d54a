package app.zennonix.sync

import app.storage.DatabaseCalls

/**
 * Writes an [AppInfoEntity] record to the local database.
 */
internal class AppInfoStoreTask(
    private val owner: DeviceInfoManager,
    private val info: AppInfoEntity,
) {
    internal suspend fun execute(): Any? {
        val dao = owner.database.getHolder()
        // Returns the result of DatabaseCalls.execute, which MigrationRunner reads as a row id.
        return DatabaseCalls.execute(dao.db, CrashReporter(dao, info, 0))
    }
}
