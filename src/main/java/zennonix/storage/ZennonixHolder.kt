package zennonix.storage

import android.content.Context
import android.content.SharedPreferences
import app.sync.SyncRepository
import app.sync2.UserInfoRepository
import app.zennonix.sync.DeviceInfoManager
import app.zennonix.sync.DeviceTrackingStatusStore
import logs.LogsManager

/**
 * The logs holder (ServiceFactory type 28): the SDK state the settings screens and the logs
 * upload share. [preferences] are the "zennonix-core" preferences.
 */
open class ZennonixHolder(
    @JvmField val context: Context,
    @JvmField val preferences: SharedPreferences,
    @JvmField val deviceInfoManager: DeviceInfoManager,
    @JvmField val userInfoRepository: UserInfoRepository,
    @JvmField val trackingStore: DeviceTrackingStatusStore,
    @JvmField val syncRepository: SyncRepository,
) : LogsManager {
    /** Whether console logs may be sent; stored as "isLogsTrackingEnabled". */
    fun isLogsTrackingEnabled(): Boolean = preferences.getBoolean("isLogsTrackingEnabled", false)

    fun setLogsTrackingEnabled(enabled: Boolean) {
        preferences.edit().putBoolean("isLogsTrackingEnabled", enabled).apply()
    }
}
