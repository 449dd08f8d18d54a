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
            // A missing key or a locked entry leaves the store unchanged.
            if(entry.locked) return
            entry.tags.add(tag)
            entry.value=value
            cache.database.cacheDao.update(entry)
        }
    }
}
