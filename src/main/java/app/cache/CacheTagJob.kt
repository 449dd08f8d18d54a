/*
 * Adds the tag to an existing, non-anonymous entry's mapped ids and replaces its token with the
 * value. It does nothing when the entry is missing or anonymous.
 */
package app.cache

class CacheTagJob(
    private val cache: CacheManager,
    private val key: String,
    private val tag: String,
    private val value: String,
) {
    suspend fun execute() {
        val entry = cache.database.cacheDao.getEntry(key)
        if(entry==null) return else{
            if(entry.isAnonymous) return
            entry.mappedUserIds.add(tag)
            entry.authToken=value
            cache.database.cacheDao.update(entry)
        }
    }
}
