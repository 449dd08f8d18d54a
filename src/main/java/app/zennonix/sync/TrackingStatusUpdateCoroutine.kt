/*
 * Sends the latest device info's tracking status through the sync repository. It clears the
 * store's dirty flag only on success and leaves it set for a later syncStatus otherwise.
 */
package app.zennonix.sync

import app.sync.SyncRepositoryProvider

internal class TrackingStatusUpdateCoroutine(
    private val tracker: DeviceTrackingStatusStore,
) {
    suspend operator fun invoke() {
        val dao = tracker.database.databaseHolder
        val info = dao.getLatestInfo() ?: return
        val repository = SyncRepositoryProvider.repository()
        val result = repository.loadDeviceInfo(info.rowId, -1, trackingStatusRequest(tracker))
        if (result.success) tracker.preferences.edit().putBoolean("isTrackingStatusDirty", false).apply()
    }
}
