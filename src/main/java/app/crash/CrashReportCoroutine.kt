package app.crash

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

internal suspend fun CrashSyncManager.reportCrash(
    crashJson: JSONObject,
    isFromCrashHandler: Boolean,
    isDuplicateCrashCheckDone: Boolean,
    isCrashLoaderCalledViaCrashHandler: Boolean
) = if (isDuplicateCrashCheckDone) {
    // A crash sent now is stored and sent under the crash sync's lock, so a sync running meanwhile
    // cannot pick up its row and send it a second time.
    crashMutex.withLock { storeAndSend(crashJson, isFromCrashHandler, isDuplicateCrashCheckDone, isCrashLoaderCalledViaCrashHandler) }
} else {
    storeAndSend(crashJson, isFromCrashHandler, isDuplicateCrashCheckDone, isCrashLoaderCalledViaCrashHandler)
}

private suspend fun CrashSyncManager.storeAndSend(
    crashJson: JSONObject,
    isFromCrashHandler: Boolean,
    isDuplicateCrashCheckDone: Boolean,
    isCrashLoaderCalledViaCrashHandler: Boolean
) {
    // Preference commits and the database insert run on the IO dispatcher.
    val crashStats = withContext(Dispatchers.IO) {
        loadCrashStats(crashJson, isFromCrashHandler)
    } ?: return

    // Without the duplicate check, the crash stays stored locally but is not sent here.
    if (!isDuplicateCrashCheckDone) {
        return
    }

    // Only this crash's row id goes to the sync result handling.
    val idsToMark = arrayListOf(crashStats.rowId)
    val sendList = JSONArray()
    sendList.put(JSONObject(crashStats.crashJson))

    val syncResult = withContext(Dispatchers.IO) {
        sendReports(crashStats.deviceRowId, crashStats.userRowId, 1, sendList, isCrashLoaderCalledViaCrashHandler)
    }
    saveCrashes(syncResult, idsToMark)
}
