package logs

import app.engagement.UploadStatsRequest
import app.engagement.resolveRowIds
import app.sync2.ZennonixUserInfo
import app.zennonix.sync.AppInfoEntity
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Retrofit
import zennonix.base.ZennonixCore

/**
 * The console-logs side of the holder (zennonix.storage.ZennonixHolder implements it): the logs
 * the logger module hands over are kept until the next background sync, which sends them only
 * while "isLogsTrackingEnabled" is on and usage tracking is allowed.
 */
interface LogsManager {

    /** False when the upload failed; the logs are then kept for the next run. */
    suspend fun syncLogs(): Boolean {
        val logs = synchronized(pendingLogs) { JSONArray(pendingLogs).also { pendingLogs.clear() } }
        val trackingStatusStore = ZennonixCore.getTrackingStatusStore()
        if (logs.length() == 0 || !trackingStatusStore.isTracking() ||
            !ZennonixCore.getCorePreferences().getBoolean("isLogsTrackingEnabled", false)
        ) {
            return true
        }
        val rowIds = resolveRowIds(
            ZennonixCore.getDatabase(), ZennonixCore.getDeviceInfoManager(), ZennonixCore.getUserInfoRepository(), trackingStatusStore
        )
        @Suppress("UNCHECKED_CAST")
        val request = UploadStatsRequest(JSONObject().put("logs", logs), this, null, 1)
            as suspend (Retrofit, String, AppInfoEntity, ZennonixUserInfo?) -> Call<ResponseBody>
        if (rowIds != null && ZennonixCore.getSyncRepository().loadDeviceInfo(rowIds.first, rowIds.second, request).success) {
            return true
        }
        synchronized(pendingLogs) {
            for (i in 0 until logs.length()) pendingLogs.add(i, logs.getJSONObject(i))
        }
        return false
    }

    companion object {
        private val pendingLogs = ArrayList<JSONObject>()

        /** Where the logger module hands over one console line. */
        @JvmStatic
        fun addLog(message: String) {
            synchronized(pendingLogs) {
                pendingLogs.add(JSONObject().put("message", message).put("loggedat", System.currentTimeMillis()))
            }
        }
    }
}
