/*
 * Holds the plain and throttled Retrofit clients, the token cache and the device and user
 * managers, and sends one request per sendRequest call. loadDeviceInfo and
 * loadDeviceInfoInBackground switch to Dispatchers.IO and pass the repository itself to
 * DeviceInfoLoader or ValidatedInfoLoader. Those loaders read the shared managers through it and
 * call back into sendRequest. sendRequest builds the call with the supplied callback, executes it
 * and wraps the response text in a ReportResult.
 */
package app.sync

import androidx.window.layout.SdkUtils
import app.zennonix.sync.AppInfoEntity
import app.zennonix.sync.DeviceInfoManager
import app.cache.CacheManager
import app.sync2.ZennonixUserInfo
import app.sync2.UserInfoRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import java.net.UnknownHostException

class SyncRepository(
    val retrofit: Retrofit,
    val throttledRetrofit: Retrofit,
    val zennonixJwtManager: CacheManager,
    val zennonixDeviceManager: DeviceInfoManager,
    val zennonixUserManager: UserInfoRepository
) {
    suspend fun sendRequest(
        requestCallback: suspend (Retrofit, String, AppInfoEntity, ZennonixUserInfo?) -> Call<ResponseBody>,
        token: String,
        deviceInfo: AppInfoEntity,
        userInfo: ZennonixUserInfo?,
        shouldThrottle: Boolean
    ): ReportResult {
        var reportResult: ReportResult
        try {
            // shouldThrottle picks the client: DeviceInfoLoader passes false and gets retrofit,
            // while ValidatedInfoLoader passes true and gets throttledRetrofit.
            var client: Retrofit = retrofit
            if (shouldThrottle) {
                client = throttledRetrofit
            }
            val apiCall: Call<ResponseBody> = requestCallback(client, token, deviceInfo, userInfo)
            // execute() runs the call synchronously, so the loaders reach this only inside the
            // Dispatchers.IO blocks below.
            val response: Response<ResponseBody> = apiCall.execute()

            // The error body is read as well, so a non-2xx response still yields a ReportResult
            // built from the server's text. ReportResult gets null only when there is no body at
            // all.
            var content: ResponseBody? = if (response.isSuccessful()) {
                response.body()
            } else {
                response.errorBody()
            }

            reportResult = ReportResult(if (content == null) null else content.string())
        } catch (e: UnknownHostException) {
            // Host not reachable: report code 3 without proceeding
            reportResult = ReportResult(null)
            reportResult.success = false
            reportResult.code = 3
        } catch (e: Throwable) {
            // Any other failure, including one from requestCallback, becomes SdkUtils.failedResult().
            reportResult = SdkUtils.failedResult()
        }
        return reportResult
    }

    suspend fun loadDeviceInfo(
        deviceRowId: Int,
        userRowId: Int,
        buildRequest: suspend (Retrofit, String, AppInfoEntity, ZennonixUserInfo?) -> Call<ResponseBody>
    ): ReportResult {
        // The whole load, including its inner dispatcher switches and the blocking call, starts
        // from the IO dispatcher.
        return withContext(Dispatchers.IO) {
            val loader: DeviceInfoLoader = DeviceInfoLoader(this@SyncRepository, deviceRowId, userRowId, buildRequest)
            loader.load()
        }
    }

    /** The background form: no device or user sync and no retry, on the throttled client ([ValidatedInfoLoader]). */
    suspend fun loadDeviceInfoInBackground(
        deviceRowId: Int,
        userRowId: Int,
        buildRequest: suspend (Retrofit, String, AppInfoEntity, ZennonixUserInfo?) -> Call<ResponseBody>
    ): ReportResult = withContext(Dispatchers.IO) {
        ValidatedInfoLoader(this@SyncRepository, deviceRowId, userRowId, buildRequest).load()
    }
}
