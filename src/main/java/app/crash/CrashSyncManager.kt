package app.crash

import android.content.Context
import android.content.SharedPreferences
import app.zennonix.sync.AppInfoEntity
import app.zennonix.sync.DeviceInfoManager
import app.zennonix.sync.DeviceTrackingStatusStore
import zennonix.util.ZennonixHelper
import app.sync.ReportResult
import app.sync.SyncRepository
import app.sync2.UserInfoRepository
import com.zoho.zennonix.core.ZennonixDB
import kotlinx.coroutines.sync.Mutex
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Report upload state lives in the crash and non-fatal DAOs; the last-crash flag lives in
 * preferences.
 */
class CrashSyncManager(
    @JvmField val context: Context,
    val database: ZennonixDB,
    internal val network: SyncRepository,
    internal val deviceManager: DeviceInfoManager,
    internal val userManager: UserInfoRepository,
    internal val deviceTrackingState: DeviceTrackingStatusStore,
    @JvmField val preferences: SharedPreferences
) : CrashSyncTarget {

    /**
     * The senders use this as the failure count at which rows are purged.
     */
    internal val purgeFailureCount = 3
    /** The senders use this as the character limit of one upload batch. */
    internal val batchCharLimit = 500_000
    /**
     * Set once when the manager is created and never advanced, since it is a val.
     */
    private val lastCrashBatchSyncTime = System.currentTimeMillis()
    private val syncMutex = Mutex()
    internal val crashMutex = Mutex()
    internal val nonfatalMutex = Mutex()

    override suspend fun hasUnsentCrashes(): Boolean {
        // Any positive pending count means there is something to send.
        return database.crashStatsDao.hasPendingCrashes() > 0
    }

    override fun markCrashTracked() {
        // commit(), since the process may be killed right after a crash.
        preferences.edit().putBoolean("isLastCrashTracked", true).commit()
    }

    override suspend fun sendCrash(
        json: JSONObject, isFromCrashHandler: Boolean, isDuplicateCrashCheckDone: Boolean, viaCrashHandler: Boolean
    ) = reportCrash(json, isFromCrashHandler, isDuplicateCrashCheckDone, viaCrashHandler)

    override suspend fun syncCrashes() {
        sendCrashStats()
        sendNonFatalStats()
    }

    // type 1 sends crash reports, any other value sends non-fatals
    fun sendPayload(type: Int, data: JSONArray, meta: AppInfoEntity): RequestBody {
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
     * A successful result marks the ids synced; any other result marks them unsynced.
     */
    internal suspend fun saveCrashes(type: ReportResult, ids: ArrayList<Int>) {
        if (type.success) {
            database.crashStatsDao.markCrashesSynced(ids)
        } else {
            database.crashStatsDao.markCrashesUnsynced(ids)
        }
    }

    internal suspend fun saveNonfatals(type: ReportResult, ids: ArrayList<Int>) {
        if (type.success) {
            database.nonFatalStatsDao.markNonFatalsSynced(ids)
        } else {
            database.nonFatalStatsDao.markNonFatalsUnsynced(ids)
        }
    }
}
