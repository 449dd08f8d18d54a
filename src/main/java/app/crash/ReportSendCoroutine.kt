package app.crash

import app.sync.ReportResult
import org.json.JSONArray

internal suspend fun CrashReporter.sendReports(
    deviceRowId: Int,
    userRowId: Int,
    eventCount: Int,
    payload: JSONArray,
    closeArchive: Boolean
): ReportResult {
    // the last argument selects the variant used by each branch
    return if (closeArchive) {
        // Background loading uses a final RequestContext argument of 0. The direct load below uses
        // 1.
        val requestContext = RequestContext(eventCount, this, payload, null, 0)
        network.loadDeviceInfoInBackground(deviceRowId, userRowId, requestContext)
    } else {
        val requestContext = RequestContext(eventCount, this, payload, null, 1)
        network.loadDeviceInfo(deviceRowId, userRowId, requestContext)
    }
}
