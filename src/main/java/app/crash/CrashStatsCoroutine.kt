/*
 * Stores a crash as a CrashStats row and returns it for sending. The JSON is first saved to
 * preferences. If the tracking status or the archived-version flag forbids tracking,
 * isLastCrashTracked is set to false and null is returned. Otherwise the device and user row ids
 * are resolved, fetched when the cached value is -1, and the inserted row's id is set on the
 * returned object.
 */
package app.crash

import zennonix.runtime.ZennonixInitializer
import app.engagement.StatsDaoTask
import app.sync2.fetchCurrentUser
import zennonix.base.ZennonixCore
import org.json.JSONObject

internal suspend fun CrashSyncManager.loadCrashStats(
    crashJson: JSONObject,
    digestMode: Boolean
): CrashStats? {
    val jsonString = crashJson.toString()
    // The crash JSON is saved before any tracking check, so it survives even when no row is
    // stored; commit(), since the process may be killed right after a crash.
    preferences.edit().putString("lastCrashInfo", jsonString).commit()

    val status = deviceTrackingState.getTrackingStatus()
    // Only statuses 1, 3, 4 and 6 allow tracking; digestMode bypasses this check but not the
    // archived one.
    val isTrackingAllowed = status == 4 || status == 1 || status == 6 || status == 3

    if (!isTrackingAllowed && !digestMode) {
        preferences.edit()
            .putBoolean("isLastCrashTracked", false)
            .commit()
        return null
    }

    val isArchived = ZennonixCore.getCorePreferences().getBoolean("is_version_archived", false)

    if (isArchived) {
        preferences.edit()
            .putBoolean("isLastCrashTracked", false)
            .commit()
        return null
    }

    markCrashTracked()

    var devId = deviceManager.currentDeviceRowId
    if (devId == -1) {
        val deviceInfo = deviceManager.fetchLatestDeviceInfo() ?: return null
        devId = deviceInfo.rowId
    }

    var userId = userManager.counter.get()

    if (userId == -1) {
        val currentUser = userManager.fetchCurrentUser()
        userId = currentUser?.rowId ?: -1
    }

    val trackingStatus = deviceTrackingState.getTrackingStatus()

    val finalUserId = if (!digestMode) {
        // Statuses 4 and 6 keep the crash but drop the user, storing -1.
        if (trackingStatus == 4 || trackingStatus == 6) -1 else userId
    } else {
        -1
    }

    val crashStats = CrashStats(devId, finalUserId)
    crashStats.crashJson = crashJson.toString()
    crashStats.sessionStartTime = ZennonixInitializer.initTimeMillis

    val dao = database.crashStatsDao
    val insertedRowId = dao.insert(crashStats)

    crashStats.rowId = insertedRowId.toInt()

    return crashStats
}
