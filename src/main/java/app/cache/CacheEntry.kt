package app.cache

/**
 * A row of the ZennonixJwtInfo table: the JWT held for one server device id (or anonymous id),
 * when it was fetched, and the user ids it covers.
 */
open class CacheEntry(
    @JvmField var mappedDeviceId: String,
    @JvmField var authToken: String,
    @JvmField var fetchedTimeInMillis: Long,
    @JvmField var isAnonymous: Boolean,
) {
    @JvmField var anonymousIdTime = 0L
    @JvmField var mappedIdForRefresh = ""
    @JvmField var mappedUserIds = ArrayList<String>()

    // Other names the callers use for the columns above.
    var key: String get() = mappedDeviceId; set(value) { mappedDeviceId = value }
    var deviceId: String get() = mappedDeviceId; set(value) { mappedDeviceId = value }
    var value: String get() = authToken; set(value) { authToken = value }
    var token: String get() = authToken; set(value) { authToken = value }
    var timestamp: Long get() = fetchedTimeInMillis; set(value) { fetchedTimeInMillis = value }
    var tokenUpdatedAt: Long get() = fetchedTimeInMillis; set(value) { fetchedTimeInMillis = value }
    var locked: Boolean get() = isAnonymous; set(value) { isAnonymous = value }
    var etag: String get() = mappedIdForRefresh; set(value) { mappedIdForRefresh = value }
    var linkedDeviceId: String get() = mappedIdForRefresh; set(value) { mappedIdForRefresh = value }
    var expiry: Long get() = anonymousIdTime; set(value) { anonymousIdTime = value }
    var time: Long get() = anonymousIdTime; set(value) { anonymousIdTime = value }
    var tags: ArrayList<String> get() = mappedUserIds; set(value) { mappedUserIds = value }
    var userIds: ArrayList<String> get() = mappedUserIds; set(value) { mappedUserIds = value }
}
