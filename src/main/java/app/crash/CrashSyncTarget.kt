package app.crash

import org.json.JSONObject

/** The crash manager as the SDK modules, the crash callback and the stats worker see it. */
interface CrashSyncTarget {
    /** Stores a crash; sends it at once only when [isDuplicateCrashCheckDone]. */
    suspend fun sendCrash(
        json: JSONObject, isFromCrashHandler: Boolean, isDuplicateCrashCheckDone: Boolean, viaCrashHandler: Boolean
    )

    /** Uploads the stored crashes and non-fatals. */
    suspend fun syncCrashes()

    suspend fun hasUnsentCrashes(): Boolean

    fun markCrashTracked()
}
