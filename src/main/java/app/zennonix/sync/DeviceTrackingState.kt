package app.zennonix.sync

/**
 * The device's tracking consent as the SDK jobs read it. Codes: 1 usage and crashes with user id,
 * 2 usage only, 3 crashes only, 4/5/6 the same without user id, -1 nothing, -2 never set.
 */
interface DeviceTrackingState {
    fun getTrackingStatus(): Int

    /** Usage (sessions, screens, events) may be stored and sent. */
    fun isTracking(): Boolean

    /** Crashes may be stored and sent. */
    fun isCrashTracking(): Boolean

    suspend fun syncStatus()
}
