/*
 * Syncs one stored user row with the server and saves what the server returns. It reads the row,
 * skips users already synced, and then needs a network connection, the latest device info and an
 * access token. It then posts a JSON status body through Retrofit and turns the raw reply into a
 * ReportResult. On success it stores the new user id, org id and token and updates the row. Every
 * early exit returns an SdkUtils result without writing anything.
 */
package app.sync2

import androidx.window.layout.SdkUtils
import app.sync.ZennonixService
import app.sync.ReportResult
import zennonix.util.ZennonixHelper
import org.json.JSONObject

class SyncUserRequest(
    private val repository: UserInfoRepository,
    private val rowId: Int,
    private val isRetry: Boolean
) {
    suspend fun execute(): ReportResult {
        val userInfo = repository.getUserInfoByRowId(rowId) ?: return SdkUtils.failedResult()
        // Nothing to sync for this user.
        if (
            userInfo.zennonixUserId.isNotEmpty() &&
            (userInfo.orgId.isBlank() || !userInfo.zennonixOrgId.isBlank()) &&
            !userInfo.fromOldSDK
        ) {
            // Sync goes ahead only when zennonixUserId is empty, when an orgId has no
            // zennonixOrgId yet, or when fromOldSDK is set, as UserInfoRefresher does.
            return SdkUtils.nothingToSyncResult()
        }
        if (!ZennonixHelper.isNetworkConnected(repository.context)) {
            return SdkUtils.failedResult()
        }
        val deviceCache = repository.deviceManager.fetchLatestDeviceInfo() ?: return SdkUtils.nothingToSyncResult()
        // An empty zennonixDeviceId returns like an already-synced user, since both the token
        // lookup and the request need it.
        if (deviceCache.deviceId.isEmpty()) {
            return SdkUtils.nothingToSyncResult()
        }
        var accessToken =
            repository.jwtManager.getOrUpdateToken(
                deviceCache.deviceId,
                isRetry
            ) ?: return SdkUtils.failedResult()
        var body = JSONObject()
        body.put("status", 1)
        body.put("appversionid", userInfo.appVersionId)
        if (!userInfo.orgId.isBlank()) {
            body.put("organizationid", userInfo.orgId)
        }
        val encodedData = ZennonixHelper.createJwtBody(repository.context, body.toString())
        var response: String? = null
        try {
            val service = repository.retrofit.create(ZennonixService::class.java)
            val call =
                if (userInfo.orgId.isBlank()) {
                    // A blank orgId picks the plain user endpoint. Otherwise the org endpoint gets
                    // the same arguments, and the body also carries organizationid.
                    service.updateUserStatus(
                        "Bearer $accessToken",
                        deviceCache.deviceId,
                        deviceCache.zennonixApid,
                        ZennonixHelper.rsaEncrypt(repository.context, userInfo.userId),
                        deviceCache.deviceId,
                        encodedData,
                        null
                    )
                } else {
                    service.updateOrgUserStatus(
                        "Bearer $accessToken",
                        deviceCache.deviceId,
                        deviceCache.zennonixApid,
                        ZennonixHelper.rsaEncrypt(repository.context, userInfo.userId),
                        deviceCache.deviceId,
                        encodedData,
                        null
                    )
                }
            val resp = call.execute()
            // Error bodies are kept too, so the server's own failure reply, such as code 6,
            // reaches ReportResult instead of a generic failure.
            response = if (resp.isSuccessful) {
                resp.body()?.string()
            } else {
                resp.errorBody()?.string()
            }
        } catch (t: Throwable) {
            // Any failure counts as no response.
        }
        if (response == null) {
            return SdkUtils.failedResult()
        }
        val result = ReportResult(response)
        if (!result.success) {
            return result
        }
        val data = result.data
        userInfo.zennonixUserId = data.getString("userid")
        userInfo.fromOldSDK = false
        // A token in the reply replaces the one used for this request. Otherwise the existing
        // token is saved again under the new user id.
        if (data.has("token")) {
            accessToken = data.getString("token")
        }
        if (data.has("customergroupid")) {
            userInfo.zennonixOrgId = data.getString("customergroupid")
        }
        repository.jwtManager.saveUserToken(deviceCache.deviceId, userInfo.zennonixUserId, accessToken)
        // fromOldSDK is now false and zennonixUserId is set, so the next run stops at the
        // nothing-to-sync check unless an org id is still missing.
        repository.database.zennonixDao.update(userInfo)
        return result
    }
}
