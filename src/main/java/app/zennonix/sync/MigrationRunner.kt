/*
 * The manager's mutex serializes runs, and a preference flag makes the old-SDK step run once. The
 * flag is set only after the collector returns, so if the collector throws, the flag stays false
 * and the step runs again next time. The freshly built record is then checked against the newest
 * stored row, and the manager's current row id points either at that row or at the newly inserted
 * one.
 */
package app.zennonix.sync

import zennonix.base.ZennonixCore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the one-time migration from the old SDK if it has not run yet, then
 * builds the current device info and stores it when it differs from the
 * stored one.
 *
 * Guarded by [DeviceInfoManager.mutex].
 */
internal class MigrationRunner(private val owner: DeviceInfoManager) {

    internal suspend fun execute() {
        val manager = this.owner
        // The lock is taken before try, so finally unlocks only a mutex that is held.
        manager.mutex.lock()
        try {
            if (!manager.preferences.getBoolean("isMigratedFromOldSDK", false)) {
                withContext(Dispatchers.IO) {
                    AppInfoCollector(manager).execute()
                }
                // commit() writes synchronously, so the flag is on disk before the mutex is
                // released.
                manager.preferences.edit().putBoolean("isMigratedFromOldSDK", true).commit()
            }
            val deviceInfo = DeviceInfoManager.buildDeviceInfo(manager, manager.context)
            val storedInfo = manager.fetchLatestDeviceInfo()
            // If the entity's equals reports a match, the stored row is reused and nothing is
            // written.
            if (storedInfo != null && storedInfo == deviceInfo) {
                manager.currentDeviceRowId = storedInfo.rowId
                return
            }
            deviceInfo.isDirty = true
            deviceInfo.isAnonDirty = true
            // A changed map id or device id resets the archived-version flag.
            if (storedInfo != null && (storedInfo.zennonixMapId != deviceInfo.zennonixMapId || storedInfo.deviceId != deviceInfo.deviceId)) {
                ZennonixCore.getCorePreferences().edit().putBoolean("is_version_archived", false).apply()
            }
            // The stored ids are carried over, or set to empty when no row exists yet.
            deviceInfo.deviceId = storedInfo?.deviceId ?: ""
            deviceInfo.anonymousId = storedInfo?.anonymousId ?: ""
            val rowId = withContext(manager.dispatcher) { AppInfoStoreTask(manager, deviceInfo).execute() }
            // The insert result is read as a Number and narrowed to Int.
            manager.currentDeviceRowId = (rowId as Number).toLong().toInt()
        } finally {
            manager.mutex.unlock()
        }
    }
}
