/*
 * Runs device syncs one at a time under the manager's mutex. When the first attempt returns code
 * 6, it retries once with a forced token update. It can be passed where a suspend function taking
 * a CoroutineScope is expected, and it ignores the scope.
 */
package app.zennonix.sync

import androidx.window.layout.SdkUtils
import app.sync.ReportResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

internal class GuardedDeviceSyncCoroutine(
    private val manager: DeviceInfoManager,
    private val deviceRowId: Int,
) : suspend (CoroutineScope) -> ReportResult {
    override suspend fun invoke(scope: CoroutineScope): ReportResult = invoke()

    suspend operator fun invoke(): ReportResult {
        // The lock is held across both attempts and released in finally. This includes the early
        // failed return when no latest device info exists.
        manager.mutex.lock()
        try {
            // 0 means the device info is resolved through the manager
            var rowId = deviceRowId
            var result = if (deviceRowId == 0) {
                val info = manager.fetchLatestDeviceInfo() ?: return SdkUtils.failedResult()
                // The resolved row id is kept so the retry targets the same row.
                rowId = info.rowId
                withContext(manager.dispatcher) { DeviceSyncCoroutine(manager, info.rowId, false)() }
            } else {
                withContext(manager.dispatcher) { DeviceSyncCoroutine(manager, deviceRowId, false)() }
            }
            // Status 6: retry once with a forced token update
            if (result.code == 6) {
                result = withContext(manager.dispatcher) { DeviceSyncCoroutine(manager, rowId, true)() }
            }
            return result
        } finally {
            manager.mutex.unlock()
        }
    }
}
