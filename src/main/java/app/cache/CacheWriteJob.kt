/*
 * Inserts a new entry for the key, or updates the existing one with the value and stored time.
 */
package app.cache

class CacheWriteJob(
    private val cache: CacheManager,
    private val key: String,
    private val etag: String,
    private val value: String,
    private val stored: Long,
    private val expiry: Long,
) {
    suspend fun execute() {
        val entry = cache.database.cacheDao.getEntry(key)
        if(entry==null){
            // The fourth argument is true only when an etag is given, and the etag and expiry are
            // copied onto the new entry as they are.
            CacheEntry(key, value, stored, etag.isNotEmpty()).apply {
                this.mappedIdForRefresh = this@CacheWriteJob.etag
                this.anonymousIdTime = this@CacheWriteJob.expiry
                cache.database.cacheDao.insertEntry(this)
            }
        }
        else{
            entry.authToken= value
            entry.fetchedTimeInMillis= stored
            // On update, a zero expiry or an empty etag leaves the stored field unchanged, so a
            // partial write never clears it.
            if (expiry!=0L){
                entry.anonymousIdTime=expiry
            }
            if (etag.isNotEmpty()){
                entry.mappedIdForRefresh=etag
            }
            cache.database.cacheDao.update(entry)
        }
    }
}
