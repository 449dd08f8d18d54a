package app.engagement

/**
 * The engagement manager as SessionTracker, EngagementErrorHandler and TrackingDependencies see it.
 */
interface EngagementManager {
    /** Stores the ended session with its screens and events. */
    fun endSession()

    /** Uploads the stored sessions; false when an upload failed. */
    suspend fun syncStats(): Boolean
}
