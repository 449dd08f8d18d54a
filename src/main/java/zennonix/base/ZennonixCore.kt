package zennonix.base

import android.content.Context
import android.content.SharedPreferences
import app.analytics.ActivityLifecycleObserver
import app.sync.SyncRepository
import app.sync2.UserInfoRepository
import app.zennonix.sync.DeviceInfoManager
import app.zennonix.sync.DeviceTrackingStatusStore
import com.zoho.zennonix.core.ZennonixDB
import tracking.TrackingController
import zennonix.runtime.TrackingDependencies
import zennonix.service.ServiceFactory
import zennonix.storage.ZennonixHolder

/**
 * The SDK's service locator: one lazily made instance per [ServiceFactory] type, shared by every
 * caller. locator.AppticsLocator and provider.AppticsProvider are Java aliases of this class.
 */
open class ZennonixCore {
    companion object {
        /** The application context, set by ZennonixInitializer.initialize (or by the worker). */
        @JvmField
        var appContext: Context? = null

        /** The process's handler as it was before the SDK installed CrashReportHandler (type 21). */
        @JvmField
        var uncaughtExceptionHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

        /** The observer registered for the session tracker; null until the SDK starts. */
        @JvmField
        var activityTracker: ActivityLifecycleObserver? = null

        @JvmField val database = lazy<Any>(ServiceFactory.FACTORY_11)
        @JvmField val deviceInfoManager = lazy<Any>(ServiceFactory.FACTORY_12)
        @JvmField val trackingStatusStore = lazy<Any>(ServiceFactory.FACTORY_13)
        @JvmField val engagementStore = lazy<Any>(ServiceFactory.FACTORY_14)
        @JvmField val crashSyncTarget = lazy<Any>(ServiceFactory.FACTORY_15)
        @JvmField val eventStore = lazy<Any>(ServiceFactory.FACTORY_16)
        @JvmField val sessionTracker = lazy<Any>(ServiceFactory.FACTORY_17)
        @JvmField val legacyMigration = lazy<Any>(ServiceFactory.FACTORY_18)
        @JvmField val remoteConfigManager = lazy<Any>(ServiceFactory.FACTORY_19)
        @JvmField val syncRepository = lazy<Any>(ServiceFactory.FACTORY_20)
        @JvmField val crashReportHandler = lazy<Any>(ServiceFactory.FACTORY_21)
        @JvmField val userInfoRepository = lazy<Any>(ServiceFactory.FACTORY_22)
        @JvmField val corePreferences = lazy<Any>(ServiceFactory.FACTORY_23)
        @JvmField val engagementErrorHandler = lazy<Any>(ServiceFactory.FACTORY_24)
        @JvmField val cacheManager = lazy<Any>(ServiceFactory.FACTORY_25)
        @JvmField val apiClient = lazy<Any>(ServiceFactory.FACTORY_26)
        @JvmField val apiClientWithCallTimeout = lazy<Any>(ServiceFactory.FACTORY_27)
        @JvmField val zennonixHolder = lazy<Any>(ServiceFactory.FACTORY_28)
        @JvmField val apiAdapter = lazy<Any>(ServiceFactory.FACTORY_29)
        @JvmField val apiAdapterWithCallTimeout = lazy<Any>(ServiceFactory.FACTORY_30)
        @Suppress("UNCHECKED_CAST")
        @JvmField val trackingDependencies = lazy(ServiceFactory.FACTORY_31 as Function0<TrackingDependencies>)
        @JvmField val diskCache = lazy<Any>(ServiceFactory.FACTORY_32)
        @JvmField val zennonixContext = lazy<Any>(ServiceFactory.FACTORY_33)

        @JvmStatic
        fun getAppContext(): Context = appContext!!

        @JvmStatic
        fun getDatabase(): ZennonixDB = database.value as ZennonixDB

        @JvmStatic
        fun getDeviceInfoManager(): DeviceInfoManager = deviceInfoManager.value as DeviceInfoManager

        @JvmStatic
        fun getTrackingStatusStore(): DeviceTrackingStatusStore = trackingStatusStore.value as DeviceTrackingStatusStore

        @JvmStatic
        fun getSyncRepository(): SyncRepository = syncRepository.value as SyncRepository

        @JvmStatic
        fun getUserInfoRepository(): UserInfoRepository = userInfoRepository.value as UserInfoRepository

        /** The "zennonix-core" preferences (type 23). */
        @JvmStatic
        fun getCorePreferences(): SharedPreferences = corePreferences.value as SharedPreferences

        @JvmStatic
        fun getZennonixHolder(): ZennonixHolder = zennonixHolder.value as ZennonixHolder

        /** Type 10's value: the module component, which is the holder of the logs and settings state. */
        @JvmStatic
        fun getComponent(): Any = getZennonixHolder()

        /** The tracking-status facade used by the settings screen and the widget. */
        @JvmStatic
        fun getTrackingManager(): TrackingController = TrackingController.getInstance()
    }
}
