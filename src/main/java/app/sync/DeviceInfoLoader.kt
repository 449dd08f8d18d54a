package app.sync

import androidx.window.layout.SdkUtils
import app.zennonix.sync.AppInfoEntity
import app.zennonix.sync.DeviceInfoManager
import app.zennonix.sync.GuardedDeviceSyncCoroutine
import app.zennonix.sync.PageQueryTask
import app.sync2.ZennonixUserInfo
import app.sync2.MutexSyncTask
import app.sync2.UserInfoRepository
import app.zennonix.sync.syncDeviceInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit

/**
 * Loads the stored device info and runs the guarded device sync. For a siteId other than -1 it
 * also runs the user sync. It then sends one request and retries once on code 6.
 */
class DeviceInfoLoader(
    private val repository: SyncRepository,
    private val callType: Int,
    private val siteId: Int,
    private val buildRequest: suspend (Retrofit, String, AppInfoEntity, ZennonixUserInfo?) -> Call<ResponseBody>
) {
    suspend fun load(): ReportResult {
        val deviceManager: DeviceInfoManager = repository.zennonixDeviceManager
        val firstGate = deviceManager.dispatcher
        // A null page query result ends the load with SdkUtils.failedResult() before any sync runs.
        var zennoNixDeviceInfo: AppInfoEntity = withContext(
            firstGate, 
            PageQueryTask(deviceManager, callType)
        ) ?: return SdkUtils.failedResult()

        val secondGate = deviceManager.dispatcher
        val proceedResult: ReportResult = withContext(
            secondGate, 
            GuardedDeviceSyncCoroutine(deviceManager, 0)
        )
        // A result that does not proceed is returned unchanged, so its code reaches the caller.
        if (!proceedResult.proceed) {
            return proceedResult
        }

        var userInfo: ZennonixUserInfo? = null
        // When siteId is -1, the user sync is skipped, userInfo stays null and the device token is
        // sent.
        if (siteId != -1) {
            val userManager: UserInfoRepository = repository.zennonixUserManager
            val userResult: ReportResult = withContext(
                Dispatchers.IO, 
                MutexSyncTask(userManager, siteId)
            )
            if (!userResult.proceed) {
                return userResult
            }
            userInfo = userManager.getUserInfoByRowId(siteId)
        }

        // This sync runs even when the stored info is complete. A null result throws instead of
        // returning a result.
        val syncedDeviceInfo: AppInfoEntity = deviceManager.syncDeviceInfo() ?: throw IllegalStateException("Zennonix current device info is null.".toString())

        // Fall back to the current device info when the stored one is incomplete
        if (zennoNixDeviceInfo.createdAt == -1L || zennoNixDeviceInfo.updatedAt == -1L || zennoNixDeviceInfo.userToken.length == 0 || zennoNixDeviceInfo.sessionId == -1L || zennoNixDeviceInfo.installId == -1L) {
            zennoNixDeviceInfo = syncedDeviceInfo
        }

        if (zennoNixDeviceInfo.getTokenOrNull() == null) {
            return SdkUtils.failedResult()
        }

        val tokenToUse: String = if (siteId != -1) zennoNixDeviceInfo.userToken else zennoNixDeviceInfo.deviceToken

        val firstAttemptUrl: String? = repository.zennonixJwtManager.getOrUpdateToken(tokenToUse)
        if (firstAttemptUrl == null) {
            return SdkUtils.failedResult()
        }

        val firstAttemptResult: ReportResult = repository.sendRequest(
            buildRequest, 
            firstAttemptUrl, 
            zennoNixDeviceInfo, 
            userInfo, 
            false
        )

        // Code 6: try once more with a token fetched with the first flag set
        if (!firstAttemptResult.proceed && firstAttemptResult.code == 6) {
            // The retry passes true and is the only retry. Its result is returned even if it fails
            // with code 6 again.
            val retryUrl: String? = repository.zennonixJwtManager.getOrUpdateToken(tokenToUse, true)
            if (retryUrl == null) {
                return SdkUtils.failedResult()
            }

            return repository.sendRequest(buildRequest, retryUrl, zennoNixDeviceInfo, userInfo, false)
        }

        return firstAttemptResult
    }
}
