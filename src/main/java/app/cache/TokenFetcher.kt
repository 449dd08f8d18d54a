package app.cache

import app.sync.ReportResult
import org.json.JSONObject

/**
 * TokenFetcher — Reads the token from a successful [ReportResult] and, when it is not empty, stores it
 * in [session] together with the current time.
 *
 *   - Anonymous  ([CacheEntry.isAnonymous] == true):  reads the token from the `"anon_token"` field.
 *   - Otherwise: reads the token from the `"token"` field.
 *
 * If the read token is empty, the database is untouched.
 */
class TokenFetcher(
    private val result: ReportResult,
    private val session: CacheEntry,
    private val components: ZennonixContext,
) {
    suspend fun fetch(): String? {
        if (!result.success) return null
        val isAnonymous = session.isAnonymous
        // optString yields "" for a missing field, so an absent token reads as empty.
        var token = result.data.run { if (isAnonymous) optString("anon_token") else optString("token") }
        if (token.isNotEmpty()) {
            session.fetchedTimeInMillis = System.currentTimeMillis()
            session.authToken = token
            components.database.cacheDao.upsert(session)
        }
        // A successful response without a token returns "", a failed one returns null, and the
        // session is left unchanged in both cases.
        return token
    }
}
