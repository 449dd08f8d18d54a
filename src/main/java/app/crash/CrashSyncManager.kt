package app.crash

import android.content.Context
import android.content.SharedPreferences
import app.zennonix.sync.AppInfoEntity
import app.zennonix.sync.DeviceInfoManager
import app.zennonix.sync.DeviceTrackingState
import app.zennonix.sync.DeviceTrackingStatusStore
import zennonix.util.ZennonixHelper
import app.payload.PayloadResult
import app.sync.ReportResult
import app.sync.SyncRepository
import app.sync2.UserInfoRepository
import com.zoho.zennonix.core.ZennonixDB
import kotlinx.coroutines.sync.Mutex
import org.json.JSONArray
import org.json.JSONObject

/**
 * Report upload state lives in the feedback and non-fatal DAOs; the last-crash flag lives in
 * prefs.
 */
class CrashSyncManager(
    private val context: Context,
    private val database: ZennonixDB,
    private val zennonixNetwork: SyncRepository,
    private val zennonixDeviceManager: DeviceInfoManager,
    private val zennonixUserManager: UserInfoRepository,
    zennonixDeviceTrackingState: DeviceTrackingStatusStore,
    private val prefs: SharedPreferences
) : CrashSyncTarget {

    private val zennonixDeviceTrackingState: DeviceTrackingState = zennonixDeviceTrackingState
    /**
     * 500_000 ms is 500 seconds, about 8.3 minutes.
     */
    private val maxBatchAgeMillis = 500_000
    private val maxRetries = 3
    /**
     * Set once when the manager is created and never advanced, since it is a val.
     */
    private val lastCrashBatchSyncTime = System.currentTimeMillis()
    private val syncMutex = Mutex()
    private val crashMutex = Mutex()
    private val nonfatalMutex = Mutex()

    override suspend fun hasUnsentCrashes(): Boolean {
        // Any positive pending count means there is something to send.
        return database.getFeedbackDao().hasPendingCrashes() > 0
    }

    override fun markCrashTracked() {
        // apply() writes asynchronously, so a read right after may not see the flag yet.
        prefs.edit().putBoolean("isLastCrashTracked", true).apply()
    }

    // type 1 sends crash reports, any other value sends non-fatals
    private fun sendPayload(type: Int, data: JSONArray, meta: AppInfoEntity): PayloadResult {
        // The payload always has "meta" plus exactly one report array.
        val payload = JSONObject().apply {
            put("meta", meta.toJson())
            if (type == 1) {
                put("crashes", data)
            } else {
                put("nonfatals", data)
            }
        }
        return ZennonixHelper.createGzipJwt(context, payload.toString())
    }

    /**
     * An isFatal result marks the ids synced; any other result marks them unsynced.
     */
    private suspend fun saveCrashes(type: ReportResult, ids: ArrayList<Long>) {
        if (type.isFatal) {
            database.getFeedbackDao().markCrashesSynced(ids)
        } else {
            database.getFeedbackDao().markCrashesUnsynced(ids)
        }
    }

    private suspend fun saveNonfatals(type: ReportResult, ids: ArrayList<Long>) {
        if (type.isFatal) {
            database.getNonFatalDao().markNonFatalsSynced(ids)
        } else {
            database.getNonFatalDao().markNonFatalsUnsynced(ids)
        }
    }
}
