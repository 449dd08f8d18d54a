/*
 * Checks that the stored device and user rows are complete, then sends one throttled request with
 * no retry. It reads the device row on the device manager's dispatcher and rejects any row with a
 * -1 id or an empty deviceId. It loads the user row only when userRowId is not -1 and checks its
 * Zennonix ids. The token is fetched with shouldThrottle set, and the request goes through
 * sendRequest on the throttled client. Each rejection before the request returns
 * SdkUtils.failedResult().
 */
package app.sync

import androidx.window.layout.SdkUtils
import app.zennonix.sync.AppInfoEntity
import app.zennonix.sync.DeviceInfoManager
import app.zennonix.sync.DeviceInfoRowQuery
import app.sync2.ZennonixUserInfo
import app.sync2.UserInfoRepository
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit

class ValidatedInfoLoader(
    private val repository: SyncRepository,
    private val deviceRowId: Int,
    private val userRowId: Int,
    private val buildRequest: suspend (Retrofit, String, AppInfoEntity, ZennonixUserInfo?) -> Call<ResponseBody>
) {
    suspend fun load(): ReportResult {
        val deviceManager: DeviceInfoManager = repository.zennonixDeviceManager
        val firstDispatcher = deviceManager.dispatcher
        val deviceInfo: AppInfoEntity = withContext(
            firstDispatcher, 
            DeviceInfoRowQuery(deviceManager, deviceRowId)
        ) ?: return SdkUtils.failedResult()

        // Only go on for a fully registered device
        if (deviceInfo.deviceTypeId == -1L || deviceInfo.timeZoneId == -1L || deviceInfo.deviceId.length == 0 || deviceInfo.modelId == -1L || deviceInfo.osVersionId == -1L) {
            return SdkUtils.failedResult()
        }

        // userInfo stays null for userRowId -1, or when the lookup finds no row; either way the
        // user checks below are skipped.
        var userInfo: ZennonixUserInfo? = null
        if (userRowId != -1) {
            val userRepo: UserInfoRepository = repository.zennonixUserManager
            userInfo = userRepo.getUserInfoByRowId(userRowId)
        }

        if (userInfo != null) {
            // A null zennonixUserId passes; only an empty one stops the load.
            if (userInfo.zennonixUserId?.isEmpty() == true) {
                return SdkUtils.failedResult()
            }

            val orgId: String? = userInfo.orgId
            // A non-blank orgId with a blank zennonixOrgId stops the load.
            if (orgId != null && !orgId.isBlank() && userInfo.zennonixOrgId.isBlank()) {
                return SdkUtils.failedResult()
            }
        }

        // With a user row, the token is keyed by deviceId; otherwise it is keyed by anonymousId.
        val tokenKey: String = if (userRowId != -1) deviceInfo.deviceId else deviceInfo.anonymousId

        val token: String? = repository.zennonixJwtManager.getOrUpdateToken(tokenKey, shouldThrottle = true)
        if (token == null) {
            return SdkUtils.failedResult()
        }

        // Passing true selects throttledRetrofit. Unlike DeviceInfoLoader, a code 6 result is
        // returned as is, with no second token fetch.
        return repository.sendRequest(buildRequest, token, deviceInfo, userInfo, true)
    }
}
