package app.crash

import app.sync.ReportResult
import app.sync2.ZennonixUserInfo
import app.zennonix.sync.AppInfoEntity
import okhttp3.ResponseBody
import org.json.JSONArray
import retrofit2.Call
import retrofit2.Retrofit

/** The request-building lambda that SyncRepository runs with the client, token and identities. */
private typealias BuildRequest = suspend (Retrofit, String, AppInfoEntity, ZennonixUserInfo?) -> Call<ResponseBody>

internal suspend fun CrashSyncManager.sendReports(
    deviceRowId: Int,
    userRowId: Int,
    reportType: Int,
    payload: JSONArray,
    inBackground: Boolean
): ReportResult {
    // the last argument selects the variant used by each branch
    return if (inBackground) {
        // Background loading uses a final NonFatalUploadJob argument of 0. The direct load below uses
        // 1.
        val uploadJob = NonFatalUploadJob(reportType, this, payload, null, 0)
        network.loadDeviceInfoInBackground(deviceRowId, userRowId, uploadJob as BuildRequest)
    } else {
        val uploadJob = NonFatalUploadJob(reportType, this, payload, null, 1)
        network.loadDeviceInfo(deviceRowId, userRowId, uploadJob as BuildRequest)
    }
}
