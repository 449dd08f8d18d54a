package app.cache

/** The name the JWT row reader uses for [CacheEntry]. */
class DeviceToken(mappedDeviceId: String, authToken: String, fetchedTimeInMillis: Long, isAnonymous: Boolean) :
    CacheEntry(mappedDeviceId, authToken, fetchedTimeInMillis, isAnonymous)
