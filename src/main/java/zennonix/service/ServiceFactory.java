package zennonix.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.window.layout.j_2;

import com.zoho.zennonix.core.ZennonixDB;

import app.sync2.UserInfoRepository;

import http.ApiClient;
import http.ApiClientBuilder;

import okhttp3.internal.Util;

import androidx.appcompat.widget.a0_2;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.X509TrustManager;

import retrofit2.Retrofit;

import zennonix.util.ZennonixHelper;

import kotlin.jvm.internal.Lambda;

import app.zennonix.sync.DeviceInfoManager;
import app.zennonix.sync.DeviceTrackingStatusStore;

import app.engagement.EngagementStore;
import app.engagement.EngagementManagerImpl;

import app.analytics.SessionTracker;

import app.crash.CrashSyncManager;
import app.crash.CrashSyncTarget;
import app.crash.CrashReportHandler;

import app.cache.CacheManager;
import app.cache.DiskCache;
import app.cache.ZennonixContext;

import app.sync.SyncRepository;
import app.sync.HeaderInterceptor;
import app.sync.TlsSocketFactory;

import zennonix.runtime.PriorityLevels;
import zennonix.runtime.RemoteConfigManager;
import zennonix.runtime.EngagementErrorHandler;
import zennonix.runtime.TrackingDependencies;

import holder.AppticsHolder;

import app.legacy.LegacyMigration;

import common.EventRepository;
import common.EventStore;

import registry.ServiceRegistry;

import settings.AnalyticsSettings;

import analytics.AnalyticsModule;
import analytics.DataModule;

import config.AnalyticsConfig;

import core.AnalyticsCore;

import prefs.PreferenceStore;

import providers.ValueProvider;

/**
 * One class serves as many providers: each constant fixes a type, and create() switches on it to
 * build or fetch one service.
 */
public final class ServiceFactory extends Lambda<Object> implements ValueProvider {

    public static final ServiceFactory FACTORY_0 = new ServiceFactory(0);

    public static final ServiceFactory FACTORY_2 = new ServiceFactory(2);

    public static final ServiceFactory FACTORY_3 = new ServiceFactory(3);

    public static final ServiceFactory FACTORY_4 = new ServiceFactory(4);

    public static final ServiceFactory FACTORY_5 = new ServiceFactory(5);

    public static final ServiceFactory FACTORY_6 = new ServiceFactory(6);

    public static final ServiceFactory FACTORY_7 = new ServiceFactory(7);

    public static final ServiceFactory FACTORY_8 = new ServiceFactory(8);

    public static final ServiceFactory FACTORY_9 = new ServiceFactory(9);

    public static final ServiceFactory FACTORY_10 = new ServiceFactory(10);

    public static final ServiceFactory FACTORY_11 = new ServiceFactory(11);

    public static final ServiceFactory FACTORY_12 = new ServiceFactory(12);

    public static final ServiceFactory FACTORY_13 = new ServiceFactory(13);

    public static final ServiceFactory FACTORY_14 = new ServiceFactory(14);

    public static final ServiceFactory FACTORY_15 = new ServiceFactory(15);

    public static final ServiceFactory FACTORY_16 = new ServiceFactory(16);

    public static final ServiceFactory FACTORY_17 = new ServiceFactory(17);

    public static final ServiceFactory FACTORY_18 = new ServiceFactory(18);

    public static final ServiceFactory FACTORY_19 = new ServiceFactory(19);

    public static final ServiceFactory FACTORY_20 = new ServiceFactory(20);

    public static final ServiceFactory FACTORY_21 = new ServiceFactory(21);

    public static final ServiceFactory FACTORY_22 = new ServiceFactory(22);

    public static final ServiceFactory FACTORY_23 = new ServiceFactory(23);

    public static final ServiceFactory FACTORY_24 = new ServiceFactory(24);

    public static final ServiceFactory FACTORY_25 = new ServiceFactory(25);

    public static final ServiceFactory FACTORY_26 = new ServiceFactory(26);

    public static final ServiceFactory FACTORY_27 = new ServiceFactory(27);

    public static final ServiceFactory FACTORY_28 = new ServiceFactory(28);

    public static final ServiceFactory FACTORY_29 = new ServiceFactory(29);

    public static final ServiceFactory FACTORY_30 = new ServiceFactory(30);

    public static final ServiceFactory FACTORY_31 = new ServiceFactory(31);

    public static final ServiceFactory FACTORY_32 = new ServiceFactory(32);

    public static final ServiceFactory FACTORY_33 = new ServiceFactory(33);
    /**
     * Selects the branch taken in create() and createHttpClient(); set once in the constructor.
     */
    public final int type;

    public ServiceFactory(int i) {
        super(0);
        this.type = i;
    }

    /**
     * Type 4 reads the "analytics_settings" file; every other type, including 23, reads
     * "zennonix-core". Mode 0 is Context.MODE_PRIVATE.
     */
    public final SharedPreferences getPreferences() {
        switch (type) {
            case 4:
                AnalyticsSettings.INSTANCE.getClass();
                return ServiceRegistry.getContext().getSharedPreferences("analytics_settings", 0);
            default:
                return ServiceRegistry.getContext()
                        .getSharedPreferences("zennonix-core", 0);
        }
    }

    /**
     * Type 26 builds a client with no call timeout; every other type gets a 2 second call timeout.
     * Both add a HeaderInterceptor.
     */
    public final ApiClient createHttpClient() {
        switch (type) {
            case 26: {
                ApiClientBuilder builder = new ApiClientBuilder();
                HeaderInterceptor interceptor = new HeaderInterceptor();
                builder.interceptors.add(interceptor);
                // Only on API levels below 22 is TlsSocketFactory installed, and only when a trust
                // manager is returned.
                if (Build.VERSION.SDK_INT < 22) {
                    try {
                        int mode = TlsSocketFactory.MODE;
                        X509TrustManager manager = j_2.k();
                        if (manager != null) {
                            builder.setSslSocketFactory(new TlsSocketFactory(), manager);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                return new ApiClient(builder);
            }
            default: {
                ApiClientBuilder builder = new ApiClientBuilder();
                TimeUnit unit = TimeUnit.SECONDS;
                byte[] bytes = Util.EMPTY_BYTE_ARRAY;
                if (unit == null) {
                    throw new NullPointerException("unit == null");
                }
                // 2 seconds converts to 2000 ms. Values above Integer.MAX_VALUE or equal to zero
                // are rejected; the constant 2 passes both checks.
                long convert = unit.toMillis(2);
                if (convert > 2147483647L) {
                    throw new IllegalArgumentException("timeout too large.");
                } else if (convert != 0) {
                    builder.callTimeoutMillis = (int) convert;
                    HeaderInterceptor interceptor = new HeaderInterceptor();
                    builder.interceptors.add(interceptor);
                    if (Build.VERSION.SDK_INT < 22) {
                        try {
                            int mode = TlsSocketFactory.MODE;
                            X509TrustManager manager = j_2.k();
                            if (manager != null) {
                                builder.setSslSocketFactory(new TlsSocketFactory(), manager);
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                    return new ApiClient(builder);
                } else {
                    throw new IllegalArgumentException("timeout too small.");
                }
            }
        }
    }

    @Override
    public final Object create() {
        // Dependencies are read from ServiceRegistry or FactoryHolder each time this runs, not
        // when the factory constant is created.
        switch (this.type) {
            case 0:
                return new AnalyticsModule(((AnalyticsCore) FactoryHolder.CORE_FACTORY.getValue()));
            case 1:
                return new a0_2((PreferenceStore) FactoryHolder.PREFERENCE_STORE_FACTORY.getValue());
            case 2:
                return new DataModule((PreferenceStore) FactoryHolder.PREFERENCE_STORE_FACTORY.getValue());
            case 3:
                return new AnalyticsConfig((AnalyticsCore) FactoryHolder.CORE_FACTORY.getValue());
            case 4:
                // Same getPreferences() call as case 23, but type 4 selects the
                // "analytics_settings" file instead of "zennonix-core".
                return getPreferences();
            case 5:
                return new AnalyticsCore();
            case 6:
                SharedPreferences preferences = (SharedPreferences) FactoryHolder.PREFERENCES_FACTORY.getValue();
                return new PreferenceStore(preferences);
            case 7:
                // Cases 7 to 10 construct nothing; they return values read from ServiceRegistry.
                return (EngagementStore) ServiceRegistry.engagementStore.getValue();
            case 8:
                return (CrashSyncTarget) ServiceRegistry.crashSyncTarget.getValue();
            case 9:
                return (EventStore) ServiceRegistry.eventStore.getValue();
            case 10:
                return ServiceRegistry.getComponent();
            case 11:
                Context context = ServiceRegistry.getContext();
                // The database file is "zennonix-core.db", with three migrations added in the order
                // low, medium, high priority.
                RoomDatabase.Builder databaseBuilder = Room.databaseBuilder(
                        context,
                        ZennonixDB.class,
                        "zennonix-core.db");
                databaseBuilder.addMigrations(
                        PriorityLevels.lowPriority
                );
                databaseBuilder.addMigrations(
                        PriorityLevels.mediumPriority
                );
                databaseBuilder.addMigrations(
                        PriorityLevels.highPriority
                );
                return (ZennonixDB) databaseBuilder.build();
            case 12:
                Context context2 = ServiceRegistry.getContext();
                Retrofit apiAdapter = (Retrofit) ServiceRegistry.apiAdapter.getValue();
                ZennonixDB zennonixDB = ServiceRegistry.getDatabase();
                CacheManager cacheManager = (CacheManager) ServiceRegistry.cacheManager.getValue();
                DeviceTrackingStatusStore trackingStatusStore = ServiceRegistry.getTrackingStatusStore();
                LegacyMigration jwtManager = (LegacyMigration) ServiceRegistry.jwtManager.getValue();
                SharedPreferences corePreferences = ServiceRegistry.getCorePreferences();
                return new DeviceInfoManager(context2, apiAdapter, zennonixDB, cacheManager, trackingStatusStore, jwtManager, corePreferences);
            case 13:
                Context context3 = ServiceRegistry.getContext();
                SharedPreferences corePreferences2 = ServiceRegistry.getCorePreferences();
                ZennonixDB zennonixDB3 = ServiceRegistry.getDatabase();
                return new DeviceTrackingStatusStore(context3, corePreferences2, zennonixDB3);
            case 14:
                Context context4 = ServiceRegistry.getContext();
                ZennonixDB zennonixDB4 = ServiceRegistry.getDatabase();
                SyncRepository syncRepository = ServiceRegistry.getSyncRepository();
                DeviceInfoManager deviceInfoManager = ServiceRegistry.getDeviceInfoManager();
                UserInfoRepository userInfoRepository = ServiceRegistry.getUserInfoRepository();
                DeviceTrackingStatusStore trackingStatusStore2 = ServiceRegistry.getTrackingStatusStore();
                return new EngagementManagerImpl(context4, zennonixDB4, syncRepository, deviceInfoManager, userInfoRepository, trackingStatusStore2);
            case 15:
                Context context5 = ServiceRegistry.getContext();
                ZennonixDB zennonixDB5 = ServiceRegistry.getDatabase();
                SyncRepository syncRepository2 = ServiceRegistry.getSyncRepository();
                DeviceInfoManager deviceInfoManager2 = ServiceRegistry.getDeviceInfoManager();
                UserInfoRepository userInfoRepository2 = ServiceRegistry.getUserInfoRepository();
                DeviceTrackingStatusStore trackingStatusStore3 = ServiceRegistry.getTrackingStatusStore();
                SharedPreferences corePreferences3 = ServiceRegistry.getCorePreferences();
                return new CrashSyncManager(context5, zennonixDB5, syncRepository2, deviceInfoManager2, userInfoRepository2, trackingStatusStore3, corePreferences3);
            case 16:
                Context context6 = ServiceRegistry.getContext();
                ZennonixDB zennonixDB6 = ServiceRegistry.getDatabase();
                DeviceInfoManager deviceInfoManager3 = ServiceRegistry.getDeviceInfoManager();
                UserInfoRepository userInfoRepository3 = ServiceRegistry.getUserInfoRepository();
                SyncRepository syncRepository3 = ServiceRegistry.getSyncRepository();
                return new EventRepository(context6, zennonixDB6, deviceInfoManager3, userInfoRepository3, syncRepository3);
            case 17:
                Context context7 = ServiceRegistry.getContext();
                EngagementStore engagementStore = (EngagementStore) ServiceRegistry.engagementStore.getValue();
                RemoteConfigManager remoteConfigManager = (RemoteConfigManager) ServiceRegistry.remoteConfigManager.getValue();
                TrackingDependencies trackingDependencies = (TrackingDependencies) ServiceRegistry.trackingDependencies.getValue();
                return new SessionTracker(context7, engagementStore, remoteConfigManager, trackingDependencies);
            case 18:
                Context context8 = ServiceRegistry.getContext();
                return new LegacyMigration(context8);
            case 19:
                Context context9 = ServiceRegistry.getContext();
                SharedPreferences corePreferences4 = ServiceRegistry.getCorePreferences();
                DeviceInfoManager deviceInfoManager4 = ServiceRegistry.getDeviceInfoManager();
                SyncRepository syncRepository4 = ServiceRegistry.getSyncRepository();
                return new RemoteConfigManager(context9, corePreferences4, deviceInfoManager4, syncRepository4);
            case 20:
                Retrofit apiAdapter2 = (Retrofit) ServiceRegistry.apiAdapter.getValue();
                // The SyncRepository receives both adapters, the plain one and the one registered
                // under the call-timeout name.
                Retrofit apiAdapterWithCallTimeout = (Retrofit) ServiceRegistry.apiAdapterWithCallTimeout.getValue();
                CacheManager cacheManager2 = (CacheManager) ServiceRegistry.cacheManager.getValue();
                DeviceInfoManager deviceInfoManager5 = ServiceRegistry.getDeviceInfoManager();
                UserInfoRepository userInfoRepository4 = ServiceRegistry.getUserInfoRepository();
                return new SyncRepository(apiAdapter2, apiAdapterWithCallTimeout, cacheManager2, deviceInfoManager5, userInfoRepository4);
            case 21:
                // Wraps whichever handler ServiceRegistry holds at the moment this case runs.
                Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = ServiceRegistry.uncaughtExceptionHandler;
                return new CrashReportHandler(defaultUncaughtExceptionHandler);
            case 22:
                Context context10 = ServiceRegistry.getContext();
                ZennonixDB zennonixDB7 = ServiceRegistry.getDatabase();
                Retrofit apiAdapter3 = (Retrofit) ServiceRegistry.apiAdapter.getValue();
                CacheManager cacheManager3 = (CacheManager) ServiceRegistry.cacheManager.getValue();
                DeviceInfoManager deviceInfoManager6 = ServiceRegistry.getDeviceInfoManager();
                return new UserInfoRepository(context10, zennonixDB7, apiAdapter3, cacheManager3, deviceInfoManager6);
            case 23:
                // Type 23 falls to the default branch of getPreferences(), giving the
                // "zennonix-core" file.
                return getPreferences();
            case 24:
                EngagementStore engagementStore2 = (EngagementStore) ServiceRegistry.engagementStore.getValue();
                SessionTracker sessionTracker = (SessionTracker) ServiceRegistry.sessionTracker.getValue();
                return new EngagementErrorHandler(engagementStore2, sessionTracker);
            case 25:
                ZennonixDB zennonixDB8 = ServiceRegistry.getDatabase();
                DiskCache diskCache = (DiskCache) ServiceRegistry.diskCache.getValue();
                ZennonixContext zennonixContext = (ZennonixContext) ServiceRegistry.zennonixContext.getValue();
                return new CacheManager(zennonixDB8, diskCache, zennonixContext);
            case 32:
                return new DiskCache(ServiceRegistry.getContext());
            case 33:
                return new ZennonixContext(ServiceRegistry.getContext(), ServiceRegistry.getDatabase(), (Retrofit) ServiceRegistry.apiAdapter.getValue());
            case 26:
                // Cases 26 and 27 make the same call but get different clients, because
                // createHttpClient() branches on the type: 26 without a call timeout, 27 with 2
                // seconds.
                return createHttpClient();
            case 27:
                return createHttpClient();
            case 28:
                Context context11 = ServiceRegistry.getContext();
                SharedPreferences corePreferences5 = ServiceRegistry.getCorePreferences();
                DeviceInfoManager deviceInfoManager7 = ServiceRegistry.getDeviceInfoManager();
                UserInfoRepository userInfoRepository5 = ServiceRegistry.getUserInfoRepository();
                DeviceTrackingStatusStore trackingStatusStore4 = ServiceRegistry.getTrackingStatusStore();
                SyncRepository syncRepository5 = ServiceRegistry.getSyncRepository();
                return new AppticsHolder(context11, corePreferences5, deviceInfoManager7, userInfoRepository5, trackingStatusStore4, syncRepository5);
            case 31:
                // The worker's dependencies: tracking status, crash, engagement and logs managers.
                return new TrackingDependencies(ServiceRegistry.getCorePreferences(), ServiceRegistry.getTrackingStatusStore(),
                        (CrashSyncTarget) ServiceRegistry.crashSyncTarget.getValue(), (EngagementStore) ServiceRegistry.engagementStore.getValue(),
                        ServiceRegistry.getZennonixHolder());
            default:
                // Types 29 and above, and any other unlisted value, build an adapter from the
                // "zennonix_base_url" string resource and the registered ApiClient.
                Retrofit.Builder adapterBuilder = new Retrofit.Builder();
                Context context12 = ServiceRegistry.getContext();
                String baseUrl = ZennonixHelper.getStringResource(context12, "zennonix_base_url");
                adapterBuilder.baseUrl(baseUrl);
                ApiClient client = (ApiClient) (type == 30 ? ServiceRegistry.apiClientWithCallTimeout : ServiceRegistry.apiClient).getValue();
                // A missing client fails here with a NullPointerException instead of yielding an
                // adapter without one.
                if (client == null) {
                    throw new NullPointerException("client == null");
                }
                adapterBuilder.client(client);
                return adapterBuilder.build();
        }
    }
}
