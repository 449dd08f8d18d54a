package app.report

import org.json.JSONObject

/**
 * "Work" unit for JSON crash reports.
 */
internal suspend fun reportJsonPayload(payload: JSONObject) {
    CrashTracker.syncManager.sendCrash(payload, true, true, false)
    // Unlike the throwable path, this path also syncs crashes.
    CrashTracker.syncManager.syncCrashes()
}
