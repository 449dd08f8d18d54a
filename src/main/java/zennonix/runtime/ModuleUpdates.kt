package zennonix.runtime

import androidx.window.layout.SdkUtils
import app.engagement.resolveRowIds
import app.sync2.ZennonixUserInfo
import app.zennonix.sync.AppInfoEntity
import kotlinx.coroutines.sync.withLock
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit
import zennonix.base.ZennonixCore

/**
 * Fetches the module updates (rate-us, in-app update, remote config, cross promotion) for the
 * optional modules present, through the authenticated pipeline, and applies the reply. A fetch
 * already running covers this call; nothing is sent while the device tracking status allows
 * neither usage nor crash tracking.
 */
suspend fun RemoteConfigManager.fetchUpdates() {
    val trackingStatusStore = ZennonixCore.getTrackingStatusStore()
    if (syncMutex.isLocked || (!trackingStatusStore.isTracking() && !trackingStatusStore.isCrashTracking())) return
    syncMutex.withLock {
        val moduleIds = ArrayList<Int>()
        for (module in 1..8) {
            val serverId = SdkUtils.resolveModuleId(module)
            if (serverId != null && serverId != -1) moduleIds.add(serverId)
        }
        val rowIds = resolveRowIds(ZennonixCore.getDatabase(), deviceManager, ZennonixCore.getUserInfoRepository(), trackingStatusStore)
            ?: return
        @Suppress("UNCHECKED_CAST")
        val request = ModuleRequest(this, moduleIds, null)
            as suspend (Retrofit, String, AppInfoEntity, ZennonixUserInfo?) -> Call<ResponseBody>
        applyResponse(network.loadDeviceInfo(rowIds.first, rowIds.second, request))
    }
}
