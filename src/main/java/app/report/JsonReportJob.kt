package app.report

import org.json.JSONObject

/**
 * "Work" unit for JSON crash reports.
 */
internal suspend fun reportJsonPayload(payload: JSONObject) {
    CrashReporting.exceptionManager.sendCrash(payload, true, true, false)
    // Unlike the throwable path, this path also syncs crashes.
    CrashReporting.exceptionManager.syncCrashes()
}
