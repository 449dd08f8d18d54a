package app.crash

import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/** Sends collected crash stats in batches per device and user. */
internal suspend fun CrashSyncManager.sendCrashStats() {
    // If a sync already holds the lock, this returns at once, so overlapping runs are skipped
    // rather than queued.
    if (crashMutex.isLocked) return
    crashMutex.withLock {
        // divide crash list by device and user Ids
        val stats = database.crashStatsDao.getAll()
        // An empty table returns before the purge and the sync-time update run.
        if (stats.isEmpty()) return

        // purge old crash stats
        val current = Calendar.getInstance()
        current.add(Calendar.DAY_OF_MONTH, -7)

        // update crash stats
        val crashDao = database.crashStatsDao
        crashDao.purge(purgeFailureCount)
        crashDao.updateSyncAttemptTime(current.timeInMillis)

        for (stat in stats) {
            val crashDao = database.crashStatsDao
            val allStats = JSONArray()
            val rests = ArrayList<Int>()
            var totalSize = 0

            // find crashes to associate with device and push to array
            var crashes = crashDao.findCrashStat(stat.deviceRowId, stat.userRowId, 0)
            // The batch stops before its text would exceed batchCharLimit characters; an entry
            // longer than that alone is never added.
            while (crashes != null && totalSize < batchCharLimit && totalSize + crashes.crashJson.length <= batchCharLimit) {
                allStats.put(JSONObject(crashes.crashJson))
                rests.add(crashes.rowId)
                // This is the full array text, so brackets and commas count: two 10-character
                // objects give 23.
                totalSize = allStats.toString().length
                // Passing the last rowId taken continues the lookup from there; the first call
                // passes 0.
                crashes = database.crashStatsDao.findCrashStat(stat.deviceRowId, stat.userRowId, crashes.rowId)
            }
            if (allStats.length() > 0) {
                val response = withContext(Dispatchers.IO) {
                    sendReports(stat.deviceRowId, stat.userRowId, 1, allStats, false)
                }
                // a code of 5 ends this sync run
                if (response.code == 5) return
                // rests holds only the rowIds sent in this batch.
                saveCrashes(response, rests)
            }
        }
    }
}
