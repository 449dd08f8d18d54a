package app.cache

import app.module.getUserManager
import app.sync2.refreshUser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * SessionLoader — loads a token for [session] by sending the device info built by [DeviceInfoBuilder]
 * and storing the token read by [TokenFetcher].
 *
 * Code 9 refreshes the session's numeric user ids and sends the device info again if any refresh succeeded;
 * code 7 rebuilds the device info and sends it again.
 *
 * Controlled by:
 * - [components] – provides Android context and DB.
 * - [session]    – the [CacheEntry] whose token is being loaded.
 */
class SessionLoader(private val components: ZennonixContext, private val session: CacheEntry) {

    suspend fun load(): String? {
        val deviceInfo = withContext(Dispatchers.IO) { DeviceInfoBuilder(components, session).build() }
            ?: return null

        // This must follow the build, which reads session.token to choose the sessionToken path.
        // The cleared token is stored before sending, so it stays empty unless a new token
        // arrives.
        session.authToken = ""
        components.database.cacheDao.upsert(session)

        val reportResult = components.sendDeviceInfo(deviceInfo)

        when (reportResult.code) {
            9 -> {
                var hasRefreshedUser = false
                for (userId in session.mappedUserIds) {
                    try {
                        // Used only as a numeric check; a NumberFormatException skips the id.
                        userId.toLong()
                        withContext(Dispatchers.IO) { getUserManager().refreshUser(userId) }
                        hasRefreshedUser = true
                    } catch (e: Exception) {
                        // Non-numeric ids and failed refreshes are skipped
                    }
                }
                // With no refreshed user, the original code-9 result falls through to TokenFetcher
                // below.
                if (hasRefreshedUser) {
                    // The token was cleared above, so this rebuild takes the uuid path and filters
                    // ids against the refreshed users.
                    val retryData = withContext(Dispatchers.IO) { DeviceInfoBuilder(components, session).build() } ?: return null
                    val retryResult = components.sendDeviceInfo(retryData)
                    return withContext(Dispatchers.IO) { TokenFetcher(retryResult, session, components).fetch() }
                }
            }
            7 -> {
                // Only one retry is made, and its result code is not inspected.
                val retryData = withContext(Dispatchers.IO) { DeviceInfoBuilder(components, session).build() } ?: return null
                val retryResult = components.sendDeviceInfo(retryData)
                return withContext(Dispatchers.IO) { TokenFetcher(retryResult, session, components).fetch() }
            }
        }

        return withContext(Dispatchers.IO) { TokenFetcher(reportResult, session, components).fetch() }
    }
}
