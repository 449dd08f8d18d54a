package app.cache

/**
 * A row of the ZennonixJwtInfo table: the JWT held for one server device id (or anonymous id),
 * when it was fetched, and the user ids it covers.
 */
class CacheEntry(
    @JvmField var mappedDeviceId: String,
    @JvmField var authToken: String,
    @JvmField var fetchedTimeInMillis: Long,
    @JvmField var isAnonymous: Boolean,
) {
    @JvmField var anonymousIdTime = 0L
    @JvmField var mappedIdForRefresh = ""
    @JvmField var mappedUserIds = ArrayList<String>()
}
