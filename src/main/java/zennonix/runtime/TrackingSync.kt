package zennonix.runtime

/**
 * The background sync run by StatsSyncWorker: tracking status, crashes and non-fatals, engagement
 * stats and console logs. False when something failed, so that WorkManager retries.
 */
suspend fun TrackingDependencies.syncStats(): Boolean {
    return try {
        trackingState.syncStatus()
        exceptionManager.syncCrashes()
        val engagementsSent = engagementManager.syncStats()
        val logsSent = logsManager.syncLogs()
        engagementsSent && logsSent
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}
