package app.cache

import com.zoho.zennonix.core.ZennonixDB
import kotlinx.coroutines.sync.Mutex

/**
 * The SDK's token (JWT) manager: tokens are kept per server device id or anonymous id in ZennonixJwtInfo,
 * served while younger than an hour and refreshed from the server ([SessionLoader]) after that.
 * Reads run one at a time under [mutex] ([CacheReadJob]); writes are [CacheWriteJob] and [CacheTagJob].
 */
class CacheManager(
    @JvmField val database: ZennonixDB,
    @JvmField val diskCache: DiskCache,
    @JvmField val zennonixContext: ZennonixContext,
) {
    @JvmField val mutex: Mutex = Mutex()

    /** Refreshes the token of an entry from the server. */
    suspend fun refresh(entry: CacheEntry): String? = SessionLoader(zennonixContext, entry).load()

    /** The token for [key]: cached, or refreshed when stale or [forced]; [shouldThrottle] never goes to the network. */
    suspend fun getOrUpdateToken(key: String, forced: Boolean = false, shouldThrottle: Boolean = false): String? =
        CacheReadJob(this, key, shouldThrottle, forced).execute()

    suspend fun save(key: String, token: String, time: Long) = CacheWriteJob(this, key, "", token, time, 0L).execute()

    /** Stores the token of an anonymous id, linked to the device id it was issued for. */
    suspend fun saveAnonymous(anonymousId: String, token: String, fetchedTime: Long, linkedDeviceId: String, anonymousIdTime: Long) =
        CacheWriteJob(this, anonymousId, linkedDeviceId, token, fetchedTime, anonymousIdTime).execute()

    /** Adds a user id to the device's entry and stores the token the server gave for it. */
    suspend fun saveUserToken(deviceId: String, zennonixUserId: String, token: String) =
        CacheTagJob(this, deviceId, zennonixUserId, token).execute()
}
