package app.crash

import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/** Sends collected non-fatal stats in batches per device and user. */
internal suspend fun CrashSyncManager.sendNonFatalStats() {
    // A held lock makes this return immediately instead of waiting for the other run.
    if (nonfatalMutex.isLocked) return
    nonfatalMutex.withLock {
        // divide non-fatal list by device and user Ids
        val stats = database.nonFatalStatsDao.getAll()
        // With no rows, nothing is purged and the sync attempt time stays unchanged.
        if (stats.isEmpty()) return

        // purge old non-fatal stats
        val current = Calendar.getInstance()
        current.add(Calendar.DAY_OF_MONTH, -7)

        // purge and update
        val dao = database.nonFatalStatsDao
        dao.purge(purgeFailureCount)
        dao.updateSyncAttemptTime(current.timeInMillis)

        for (stat in stats) {
            val dao = database.nonFatalStatsDao
            val allStats = JSONArray()
            val rests = ArrayList<Int>()
            var totalSize = 0

            // find non-fatals to associate with device and push to array
            var crashes = dao.findNonFatalStat(stat.deviceRowId, stat.userRowId, 0)
            // An entry is added only while the text so far plus its length stays within
            // batchCharLimit characters.
            while (crashes != null && totalSize < batchCharLimit && totalSize + crashes.json.length <= batchCharLimit) {
                allStats.put(JSONObject(crashes.json))
                rests.add(crashes.rowId)
                // Recounted from the serialized array, so separators are included: objects of 10
                // and 10 characters total 23.
                totalSize = allStats.toString().length
                // Each lookup continues after the last rowId added, beginning with 0.
                crashes = database.nonFatalStatsDao.findNonFatalStat(stat.deviceRowId, stat.userRowId, crashes.rowId)
            }
            if (allStats.length() > 0) {
                val response = withContext(Dispatchers.IO) {
                    sendReports(stat.deviceRowId, stat.userRowId, 2, allStats, false)
                }
                // a code of 5 ends this sync run
                if (response.code == 5) return
                // Only the rowIds in this batch are passed on.
                saveNonfatals(response, rests)
            }
        }
    }
}
