package app.cache

import android.util.Base64
import zennonix.util.ZennonixHelper
import app.module.getUserManager
import org.json.JSONArray
import org.json.JSONObject

/**
 * Builds the device-info JSONObject sent when requesting a token.
 *
 * Controlled by:
 * - [context] – provides the Android Context and database access.
 * - [session] – the [CacheEntry] whose token, device ids and user ids drive which fields are populated.
 *
 * When [session] holds a token, the `sessionToken` from its payload is decrypted and sent re-encrypted as
 * `sessionToken`. Without a token, or when it cannot be decrypted, the latest stored uuid is sent as `uuid`
 * instead and only user ids that are still valid are included.
 *
 * Returns null when required data is missing or building fails.
 */
class DeviceInfoBuilder(private val context: ZennonixContext, private val session: CacheEntry) {

    suspend fun build(): JSONObject? {
        val json = JSONObject()
        try {
            val ctx = context.context
            val db = context.database

            json.put("appversionid", ZennonixHelper.getAppVersionId(ctx))
            json.put("aaid", ZennonixHelper.getStringResource(ctx, "zennonix_aaid"))

            val isAnonymous = session.isAnonymous
            // An empty token selects the uuid path; any other token is expected to hold at least
            // two dot-separated parts.
            val hasNoToken = session.authToken == ""

            // Decrypted sessionToken from the stored token's payload; null without a token or when decryption fails
            val sessionToken = if (hasNoToken) {
                null
            } else {
                // The second dot-separated part is decoded as Base64url JSON, as JWT parts are. A
                // missing part, bad Base64 or a payload without sessionToken throws, and build
                // returns null instead of falling back to uuid.
                val payloadJson = String(
                    Base64.decode(session.authToken.split(".")[1], Base64.URL_SAFE),
                    Charsets.UTF_8
                )
                val encryptedToken = JSONObject(payloadJson).getString("sessionToken")
                ZennonixHelper.rsaDecrypt(ctx, encryptedToken)
            }

            if (sessionToken != null) {
                json.put("sessionToken", ZennonixHelper.rsaEncrypt(ctx, sessionToken))
            } else {
                // Only the presence of app info is checked, and anonymous sessions look it up by
                // the linked device id. Missing app info or uuid ends the build with null.
                db.databaseHolder.findAppInfo(if (isAnonymous) session.mappedIdForRefresh else session.mappedDeviceId) ?: return null
                val uuid = db.databaseHolder.getLatestUuid() ?: return null
                json.put("uuid", ZennonixHelper.rsaEncrypt(ctx, uuid))
            }

            // Anonymous sessions report the linked device as deviceid and their own id as
            // anondeviceid, and never send user ids.
            if (isAnonymous) {
                json.put("deviceid", session.mappedIdForRefresh)
                json.put("anondeviceid", session.mappedDeviceId)
                json.put("time", session.anonymousIdTime)
            } else {
                json.put("deviceid", session.mappedDeviceId)
                if (session.mappedUserIds.isNotEmpty()) {
                    val userIds = JSONArray()
                    // Ids are checked against stored users only on the uuid path, where unknown or
                    // invalid ones are dropped; with a session token every id is sent.
                    if (sessionToken == null) {
                        for (userId in session.mappedUserIds) {
                            val userInfo = getUserManager().database.zennonixDao.findUser(userId)
                            if (userInfo != null && !userInfo.isInvalid) userIds.put(userId)
                        }
                    } else {
                        session.mappedUserIds.forEach { userIds.put(it) }
                    }
                    // If every id was dropped, the userids key is left out rather than sent empty.
                    if (userIds.length() > 0) json.put("userids", userIds)
                }
            }

            return json
        } catch (e: Throwable) {
            return null
        }
    }
}
