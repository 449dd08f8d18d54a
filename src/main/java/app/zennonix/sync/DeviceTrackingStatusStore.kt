/*
 * Keeps the device tracking status in SharedPreferences and marks it dirty whenever it changes.
 * When the status is dirty and the network is connected, syncStatus pushes it to the server
 * through TrackingStatusUpdateCoroutine. A mutex allows only one push at a time.
 */
package app.zennonix.sync

import android.content.Context
import android.content.SharedPreferences
import zennonix.runtime.ZennonixInitializer
import zennonix.util.ZennonixHelper
import com.zoho.zennonix.core.ZennonixDB
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class DeviceTrackingStatusStore(
    private val context: Context,
    val preferences: SharedPreferences,
    val database: ZennonixDB,
) : DeviceTrackingState {
    private val defaultStatus = -2
    private val mutex = Mutex()

    override fun getTrackingStatus(): Int = preferences.getInt("deviceTrackingStatus", defaultStatus)

    fun setTrackingStatus(status: Int) {
        // The raw status is compared before it is remapped. With anonymityType 0, setting 4 over a
        // stored 1 still writes 1 and marks the status dirty again.
        if (preferences.getInt("deviceTrackingStatus", defaultStatus) != status) {
            var value = status
            // With anonymityType 0, statuses 4, 5 and 6 are stored as 1, 2 and 3.
            if (ZennonixInitializer.anonymityType == 0) {
                when (status) {
                    4 -> value = 1
                    5 -> value = 2
                    6 -> value = 3
                }
            }
            preferences.edit().putInt("deviceTrackingStatus", value).apply()
            preferences.edit().putBoolean("isTrackingStatusDirty", true).apply()
        }
    }

    override suspend fun syncStatus() {
        // A sync already in progress covers this request
        if (mutex.isLocked) return
        mutex.withLock {
            // The dirty flag stays set until a push succeeds, so an offline or failed push is
            // tried again on the next syncStatus.
            if (preferences.getBoolean("isTrackingStatusDirty", false) && ZennonixHelper.isNetworkConnected(context)) {
                withContext(Dispatchers.Default) { TrackingStatusUpdateCoroutine(this@DeviceTrackingStatusStore)() }
            }
        }
    }

    override fun isTracking(): Boolean {
        val status = getTrackingStatus()
        // Example: status 2 counts as tracking but not as crash tracking, while 3 is the reverse.
        return status == 4 || status == 1 || status == 5 || status == 2
    }

    override fun isCrashTracking(): Boolean {
        val status = getTrackingStatus()
        return status == 1 || status == 3 || status == 4 || status == 6
    }
}
