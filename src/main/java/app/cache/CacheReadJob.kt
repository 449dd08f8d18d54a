/*
 * Reads the value for a key while holding the cache manager's mutex, so two read jobs on the same
 * manager never overlap. A missing entry falls back to disk data, and a stale or forced entry is
 * refreshed. In offline-only mode, null is returned whenever disk or refresh would be needed. An
 * empty result from either source also becomes null.
 */
package app.cache

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class CacheReadJob(
    private val cache: CacheManager,
    private val key: String,
    private val offlineOnly: Boolean,
    private val forcedSync: Boolean,
) {
    suspend fun execute(): String? {
        cache.mutex.withLock {
            val entry = cache.database.cacheDao.getEntry(key)
            if (entry == null) {
                if (offlineOnly) {
                    return null
                }
                return withContext(Dispatchers.IO) { cache.diskCache.getDiskData()}.let {
                    if(it.isNullOrEmpty().not()) return it else return null
                }
            }
            else{
                // Entries younger than one hour are served from the cache unless a sync is forced
                if(((System.currentTimeMillis() - entry.fetchedTimeInMillis) < (60L*60L*1000L)) && !forcedSync){
                    return entry.authToken
                }
                else {
                    if (offlineOnly) {
                        return null
                    }
                    // For example, an entry fetched 90 minutes ago fails the one-hour check, so it
                    // is refreshed here even when forcedSync is false.
                    return withContext(Dispatchers.IO) { cache.refresh(entry) }.let {
                        if(it.isNullOrEmpty().not()) return it else return null
                    }
                }
            }
        }
    }

}
