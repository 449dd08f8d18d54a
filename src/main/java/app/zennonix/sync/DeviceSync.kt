package app.zennonix.sync

import androidx.window.layout.SdkUtils
import app.sync.ReportResult
import app.sync.ZennonixService
import app.sync2.ZennonixUserInfo
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit
import zennonix.util.ZennonixHelper
import java.net.UnknownHostException

/** Registers the device row with the server, or sends its changes ([syncPending]) or asks for its anonymous id ([clientSyncPending]). */
suspend fun DeviceInfoManager.sendDeviceInfo(info: AppInfoEntity, token: String, syncPending: Boolean = false, clientSyncPending: Boolean = false): ReportResult =
    suspendCoroutineUninterceptedOrReturn { continuation ->
        DeviceInfoManager.sendDeviceInfo(this, info, token, syncPending, clientSyncPending, continuation, 0)
    }

/**
 * The device registration or update call. A device without a server id is registered; otherwise its row is
 * sent as an update. The ids the server gives (device, anonymous, device type, time zone, model, OS version)
 * are written into [info]; the caller stores the row and the tokens of the reply.
 */
internal class DeviceInfoSendTask(
    private val manager: DeviceInfoManager,
    private val info: AppInfoEntity,
    private val token: String,
    private val clientSyncPending: Boolean,
    private val syncPending: Boolean,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> ReportResult {

    override suspend fun invoke(scope: CoroutineScope): ReportResult {
        val context = manager.context
        val body = info.toJson()
        body.put("trackingstatus", manager.trackingState.getTrackingStatus())
        val result = execute {
            val service = manager.apiProvider.create(ZennonixService::class.java)
            val payload = ZennonixHelper.createJwtBody(context, body.toString())
            if (info.deviceId.isEmpty()) {
                service.registerDevice("Bearer $token", info.zennonixMapId, info.zennonixApid, payload)
            } else {
                service.updateDevice("Bearer $token", info.zennonixMapId, info.zennonixApid, info.deviceId, payload)
            }
        }
        if (result.success) {
            val data = result.data
            if (data.optString("deviceid").isNotEmpty()) info.deviceId = data.optString("deviceid")
            if (data.optString("anondeviceid").isNotEmpty()) info.anonymousId = data.optString("anondeviceid")
            info.deviceTypeId = data.optLong("devicetypeid", info.deviceTypeId)
            info.timeZoneId = data.optLong("timezoneid", info.timeZoneId)
            info.modelId = data.optLong("modelid", info.modelId)
            info.osVersionId = data.optLong("osversionid", info.osVersionId)
        }
        return result
    }
}

/** Sends the device's tracking status (pending after it changed). */
internal suspend fun updateTracking(owner: DeviceInfoManager, info: AppInfoEntity, token: String): ReportResult = execute {
    owner.apiProvider.create(ZennonixService::class.java)
        .fetchDeviceInfo("Bearer $token", info.zennonixMapId, info.zennonixApid, info.deviceId, owner.trackingState.getTrackingStatus().toString())
}

/** Runs a call to the server: its body (or error body) as a result; no host gives code 3, any other failure SdkUtils.failedResult(). */
private fun execute(call: () -> Call<ResponseBody>): ReportResult = try {
    val response = call().execute()
    ReportResult((if (response.isSuccessful) response.body() else response.errorBody())?.string())
} catch (e: UnknownHostException) {
    ReportResult(null).apply { code = 3 }
} catch (e: Exception) {
    SdkUtils.failedResult()
}

/** The tracking-status request of the authenticated pipeline, bound to the status store. */
@Suppress("UNCHECKED_CAST")
internal fun trackingStatusRequest(tracker: DeviceTrackingStatusStore) =
    AuthorizedDeviceInfoCall(tracker, null) as suspend (Retrofit, String, AppInfoEntity, ZennonixUserInfo?) -> Call<ResponseBody>
