/*
 * Syncs one stored device-info row with the server and returns the server's result. A row missing
 * its device id or anonymous id is registered in one pass that stores any returned tokens and
 * clears both dirty flags. Otherwise a dirty device part and a dirty anonymous part are sent in
 * turn, and each flag is cleared and the row saved only after its own send succeeds. Each send
 * first gets a token from the owner's jwtManager, and forceUpdate is passed through to that
 * lookup.
 */
package app.zennonix.sync

import androidx.window.layout.SdkUtils
import app.sync.ReportResult
import zennonix.util.ZennonixHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DeviceSyncCoroutine(
    private val owner: DeviceInfoManager,
    private val sourceId: Int,
    private val forceUpdate: Boolean,
) {
    suspend operator fun invoke(): ReportResult {
        val dao = owner.database.databaseHolder
        // An unknown row id fails before any network check or token lookup.
        val info = dao.getById(sourceId) ?: return SdkUtils.failedResult()
        val cache = owner.jwtManager
        if (info.deviceId.isEmpty() || info.anonymousId.isEmpty()) {
            if (!ZennonixHelper.isNetworkConnected(owner.context)) {
                return SdkUtils.failedResult()
            }
            // Device id as it was before the device info is sent
            val currentDeviceId = info.deviceId
            val token = cache.getOrUpdateToken(currentDeviceId, forceUpdate) ?: return SdkUtils.failedResult()
            val startTime = System.currentTimeMillis()
            // An empty device id means a first registration. A present device id with an empty
            // anonymous id is sent with clientSyncPending set.
            val result = if (info.deviceId == "") {
                owner.sendDeviceInfo(info, token)
            } else {
                owner.sendDeviceInfo(info, token, clientSyncPending = true)
            }
            if (!result.success) return result
            val json = result.data
            val tokenWithDevicePrivilege = json.optString("token")
            val anonToken = json.optString("anon_token")
            val time = json.optLong("time")
            val deviceidAfterUpdate = json.optString("deviceid")
            if (tokenWithDevicePrivilege.isNotEmpty()) {
                // The token is keyed by info.deviceId read after the send, not by currentDeviceId.
                cache.save(info.deviceId, tokenWithDevicePrivilege, startTime)
            } else if (deviceidAfterUpdate.isNotEmpty() && currentDeviceId.isNotEmpty()) {
                // With no new token but a returned device id, the token cached under the old id is
                // reused for the row's current id, if such an entry exists.
                val entry = cache.database.cacheDao.getEntry(currentDeviceId)
                if (entry != null) cache.save(info.deviceId, entry.authToken, startTime)
            }
            // A zero time skips saving the anonymous token even when one came back.
            if (anonToken.isNotEmpty() && time != 0L) {
                cache.saveAnonymous(info.anonymousId, anonToken, startTime, info.deviceId, time)
            }
            info.isDirty = false
            info.isAnonDirty = false
            dao.update(info)
            return result
        }

        if (info.isDirty) {
            val token = cache.getOrUpdateToken(info.deviceId, forceUpdate) ?: return SdkUtils.failedResult()
            val result = owner.sendDeviceInfo(info, token, syncPending = true)
            if (!result.success) return result
            info.isDirty = false
            dao.update(info)
        }
        // Reached only when the device part was not dirty or has just synced.
        if (!info.isAnonDirty) return SdkUtils.nothingToSyncResult()
        val token = cache.getOrUpdateToken(info.deviceId, forceUpdate) ?: return SdkUtils.failedResult()
        val result = withContext(Dispatchers.Default) { updateTracking(owner, info, token) }
        if (result.success) {
            info.isAnonDirty = false
            dao.update(info)
        }
        return result
    }
}
