package app.engagement

import android.content.Context
import app.sync.SyncRepository
import app.sync2.UserInfoRepository
import app.sync2.ZennonixUserInfo
import app.zennonix.sync.AppInfoEntity
import app.zennonix.sync.DeviceInfoManager
import app.zennonix.sync.DeviceTrackingStatusStore
import com.zoho.zennonix.core.ZennonixDB
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Retrofit
import screens.ScreenRecord
import sessions.SessionRecord
import zennonix.runtime.ZennonixInitializer
import java.util.concurrent.TimeUnit

/**
 * The engagement manager (factory 14): keeps the running session's record, screens and events,
 * stores them as one EngagementStats row when the session ends (only while usage tracking is
 * allowed), and uploads the stored rows per device/user pair.
 */
internal class EngagementManagerImpl(
    @JvmField val context: Context,
    private val database: ZennonixDB,
    private val syncRepository: SyncRepository,
    private val deviceManager: DeviceInfoManager,
    private val userManager: UserInfoRepository,
    private val trackingStatusStore: DeviceTrackingStatusStore
) : EngagementStore {

    private var session: SessionRecord? = null
    private val screens = ArrayList<ScreenRecord>()
    private val events = ArrayList<JSONObject>()
    private val syncMutex = Mutex()

    @Synchronized
    fun addScreen(record: ScreenRecord) {
        screens.add(record)
    }

    @Synchronized
    fun setSession(record: SessionRecord) {
        session = record
    }

    @Synchronized
    fun addEvent(name: String, screenName: String?, sessionStartTime: Long) {
        events.add(
            JSONObject()
                .put("eventname", name)
                .put("happenedat", System.currentTimeMillis())
                .put("sessionstarttime", sessionStartTime)
                .put("screenname", screenName ?: "")
        )
    }

    /**
     * Blocks until the row is written: the crash handler calls this right before the process ends.
     */
    override fun endSession() {
        val stats = JSONObject()
        val sessionStartTime: Long
        synchronized(this) {
            val ended = session
            if (ended == null && screens.isEmpty() && events.isEmpty()) return
            stats.put("sessions", JSONArray().apply { if (ended != null) put(ended.toJson()) })
            stats.put("screens", JSONArray().apply { screens.forEach { put(it.toJson()) } })
            stats.put("events", JSONArray(events))
            sessionStartTime = ended?.startTime ?: ZennonixInitializer.initTimeMillis
            session = null
            screens.clear()
            events.clear()
        }
        if (!trackingStatusStore.isTracking()) return
        runBlocking(Dispatchers.IO) { storeStats(stats, sessionStartTime) }
    }

    private suspend fun storeStats(stats: JSONObject, sessionStartTime: Long) {
        val (deviceRowId, userRowId) = resolveRowIds(database, deviceManager, userManager, trackingStatusStore) ?: return
        val row = EngagementStats(deviceRowId, userRowId)
        row.statsJson = stats.toString()
        row.sessionStartTime = sessionStartTime
        StatsDaoTask(database.engagementStatsDao, 0, row).call()
    }

    override suspend fun syncStats(): Boolean = syncMutex.withLock { syncEngagements() }

    /**
     * Purges rows that failed [maxFailures] times or are older than seven days, then sends the
     * rest per device/user pair in batches of at most [maxBatchLength] characters of statsJson.
     * Sent rows are deleted, rows of a failed batch get their failure counter raised.
     */
    suspend fun syncEngagements(maxBatchLength: Int = 500_000, maxFailures: Int = 3): Boolean =
        withContext(Dispatchers.IO) {
            val dao = database.engagementStatsDao
            DeleteStatsTask(dao, maxFailures, 1).call()
            UpdateStatsTask(dao, System.currentTimeMillis() - TimeUnit.DAYS.toMillis(7), 0).call()
            var allSent = true
            for (pair in dao.getAll()) {
                var lastRowId = 0
                while (true) {
                    val batch = JSONObject()
                        .put("sessions", JSONArray())
                        .put("screens", JSONArray())
                        .put("events", JSONArray())
                    val rowIds = ArrayList<Int>()
                    var length = 0
                    var row = dao.findEngagementStat(pair.deviceRowId, pair.userRowId, lastRowId)
                    // A single row longer than the limit is still sent, alone.
                    while (row != null && (rowIds.isEmpty() || length + row.statsJson.length <= maxBatchLength)) {
                        val stats = JSONObject(row.statsJson)
                        for (key in arrayOf("sessions", "screens", "events")) {
                            val items = stats.optJSONArray(key) ?: continue
                            for (i in 0 until items.length()) batch.getJSONArray(key).put(items.get(i))
                        }
                        rowIds.add(row.rowId)
                        length += row.statsJson.length
                        lastRowId = row.rowId
                        row = dao.findEngagementStat(pair.deviceRowId, pair.userRowId, lastRowId)
                    }
                    if (rowIds.isEmpty()) break
                    @Suppress("UNCHECKED_CAST")
                    val request = UploadStatsRequest(batch, this@EngagementManagerImpl, null, 0)
                        as suspend (Retrofit, String, AppInfoEntity, ZennonixUserInfo?) -> Call<ResponseBody>
                    val result = syncRepository.loadDeviceInfo(pair.deviceRowId, pair.userRowId, request)
                    // DeleteStatsTask type 0 deletes the row, other types raise its failure counter.
                    for (rowId in rowIds) DeleteStatsTask(dao, rowId, if (result.success) 0 else 2).call()
                    if (!result.success) {
                        allSent = false
                        // Code 5 stops the whole run, any other failure moves on to the next pair.
                        if (result.code == 5) return@withContext false
                        break
                    }
                    if (row == null) break
                }
            }
            allSent
        }
}

/**
 * The device row and user row that uploads go under; null while no device row exists. Anonymous
 * usage tracking (statuses 4, 5) sends no user (-1).
 */
internal suspend fun resolveRowIds(
    database: ZennonixDB,
    deviceManager: DeviceInfoManager,
    userManager: UserInfoRepository,
    trackingStatusStore: DeviceTrackingStatusStore
): Pair<Int, Int>? {
    var deviceRowId = deviceManager.currentDeviceRowId
    // -1 means no device row is known yet.
    if (deviceRowId == -1) {
        deviceRowId = database.databaseHolder.getLatestInfo()?.rowId ?: return null
    }
    var userRowId = userManager.counter.get()
    if (userRowId == -1) {
        userRowId = database.zennonixDao.getCurrentUserInfo()?.rowId ?: -1
    }
    val status = trackingStatusStore.getTrackingStatus()
    if (status == 4 || status == 5) {
        userRowId = -1
    }
    return Pair(deviceRowId, userRowId)
}
