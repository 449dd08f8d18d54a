package app.sync

import androidx.window.layout.SdkUtils
import app.zennonix.sync.AppInfoEntity
import app.zennonix.sync.DeviceInfoManager
import app.zennonix.sync.GuardedDeviceSyncCoroutine
import app.zennonix.sync.DeviceInfoRowQuery
import app.sync2.ZennonixUserInfo
import app.sync2.MutexSyncTask
import app.sync2.UserInfoRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit

/**
 * Loads the stored device info and runs the guarded device sync. For a userRowId other than -1 it
 * also runs the user sync. It then sends one request and retries once on code 6.
 */
class DeviceInfoLoader(
    private val repository: SyncRepository,
    private val deviceRowId: Int,
    private val userRowId: Int,
    private val buildRequest: suspend (Retrofit, String, AppInfoEntity, ZennonixUserInfo?) -> Call<ResponseBody>
) {
    suspend fun load(): ReportResult {
        val deviceManager: DeviceInfoManager = repository.zennonixDeviceManager
        val firstGate = deviceManager.dispatcher
        // A missing device row ends the load with SdkUtils.failedResult() before any sync runs.
        var deviceInfo: AppInfoEntity = withContext(
            firstGate, 
            DeviceInfoRowQuery(deviceManager, deviceRowId)
        ) ?: return SdkUtils.failedResult()

        val secondGate = deviceManager.dispatcher
        val proceedResult: ReportResult = withContext(
            secondGate, 
            GuardedDeviceSyncCoroutine(deviceManager, 0)
        )
        // A result that does not proceed is returned unchanged, so its code reaches the caller.
        if (!proceedResult.success) {
            return proceedResult
        }

        var userInfo: ZennonixUserInfo? = null
        // When userRowId is -1, the user sync is skipped, userInfo stays null and the device token is
        // sent.
        if (userRowId != -1) {
            val userManager: UserInfoRepository = repository.zennonixUserManager
            val userResult: ReportResult = withContext(
                Dispatchers.IO, 
                MutexSyncTask(userManager, userRowId)
            )
            if (!userResult.success) {
                return userResult
            }
            userInfo = userManager.getUserInfoByRowId(userRowId)
        }

        // This sync runs even when the stored info is complete. A null result throws instead of
        // returning a result.
        val syncedDeviceInfo: AppInfoEntity = deviceManager.fetchLatestDeviceInfo() ?: throw IllegalStateException("Zennonix current device info is null.".toString())

        // Fall back to the current device info when the stored one is incomplete
        if (deviceInfo.deviceTypeId == -1L || deviceInfo.timeZoneId == -1L || deviceInfo.deviceId.length == 0 || deviceInfo.modelId == -1L || deviceInfo.osVersionId == -1L) {
            deviceInfo = syncedDeviceInfo
        }

        if (deviceInfo.getTokenOrNull() == null) {
            return SdkUtils.failedResult()
        }

        val tokenKey: String = if (userRowId != -1) deviceInfo.deviceId else deviceInfo.anonymousId

        val firstToken: String? = repository.zennonixJwtManager.getOrUpdateToken(tokenKey)
        if (firstToken == null) {
            return SdkUtils.failedResult()
        }

        val firstAttemptResult: ReportResult = repository.sendRequest(
            buildRequest, 
            firstToken, 
            deviceInfo, 
            userInfo, 
            false
        )

        // Code 6: try once more with a token fetched with the first flag set
        if (!firstAttemptResult.success && firstAttemptResult.code == 6) {
            // The retry passes true and is the only retry. Its result is returned even if it fails
            // with code 6 again.
            val retryToken: String? = repository.zennonixJwtManager.getOrUpdateToken(tokenKey, true)
            if (retryToken == null) {
                return SdkUtils.failedResult()
            }

            return repository.sendRequest(buildRequest, retryToken, deviceInfo, userInfo, false)
        }

        return firstAttemptResult
    }
}
