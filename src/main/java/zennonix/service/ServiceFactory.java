package zennonix.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.window.layout.SdkUtils;

import com.zoho.zennonix.core.ZennonixDB;

import app.sync2.UserInfoRepository;

import http.ApiClient;
import http.ApiClientBuilder;

import okhttp3.internal.Util;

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

import zennonix.base.ZennonixCore;


import analytics.AnalyticsModule;
import analytics.DataModule;

import config.AnalyticsConfig;

import core.AnalyticsCore;

import prefs.PreferenceStore;

import kotlin.jvm.functions.Function0;

/**
 * One class serves as many providers: each constant fixes a type, and invoke() switches on it to
 * build or fetch one service.
 */
public final class ServiceFactory extends Lambda<Object> implements Function0<Object> {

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
     * Selects the branch taken in invoke() and createHttpClient(); set once in the constructor.
     */
    public final int type;

    public ServiceFactory(int type) {
        super(0);
        this.type = type;
    }

    /**
     * Type 4 reads the "analytics_settings" file; every other type, including 23, reads
     * "zennonix-core".
     */
    public final SharedPreferences getPreferences() {
        switch (type) {
            case 4:
                return ZennonixCore.getContext().getSharedPreferences("analytics_settings", Context.MODE_PRIVATE);
            default:
                return ZennonixCore.getContext()
                        .getSharedPreferences("zennonix-core", Context.MODE_PRIVATE);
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
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                    try {
                        int mode = TlsSocketFactory.MODE;
                        X509TrustManager manager = SdkUtils.getDefaultTrustManager();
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
                if (convert > Integer.MAX_VALUE) {
                    throw new IllegalArgumentException("timeout too large.");
                } else if (convert != 0) {
                    builder.callTimeoutMillis = (int) convert;
                    HeaderInterceptor interceptor = new HeaderInterceptor();
                    builder.interceptors.add(interceptor);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                        try {
                            int mode = TlsSocketFactory.MODE;
                            X509TrustManager manager = SdkUtils.getDefaultTrustManager();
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
    public final Object invoke() {
        // Dependencies are read from ZennonixCore or FactoryHolder each time this runs, not
        // when the factory constant is created.
        switch (this.type) {
            case 0:
                return new AnalyticsModule(((AnalyticsCore) FactoryHolder.CORE_FACTORY.getValue()));
            case 1:
                return new DataModule((PreferenceStore) FactoryHolder.PREFERENCE_STORE_FACTORY.getValue());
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
                // Cases 7 to 10 construct nothing; they return values read from ZennonixCore.
                return (EngagementStore) ZennonixCore.engagementStore.getValue();
            case 8:
                return (CrashSyncTarget) ZennonixCore.crashSyncTarget.getValue();
            case 9:
                return (EventStore) ZennonixCore.eventStore.getValue();
            case 10:
                return ZennonixCore.getComponent();
            case 11:
                Context context = ZennonixCore.getContext();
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
                Context context2 = ZennonixCore.getContext();
                Retrofit apiAdapter = (Retrofit) ZennonixCore.apiAdapter.getValue();
                ZennonixDB zennonixDB = ZennonixCore.getDatabase();
                CacheManager cacheManager = (CacheManager) ZennonixCore.cacheManager.getValue();
                DeviceTrackingStatusStore trackingStatusStore = ZennonixCore.getTrackingStatusStore();
                LegacyMigration jwtManager = (LegacyMigration) ZennonixCore.jwtManager.getValue();
                SharedPreferences corePreferences = ZennonixCore.getCorePreferences();
                return new DeviceInfoManager(context2, apiAdapter, zennonixDB, cacheManager, trackingStatusStore, jwtManager, corePreferences);
            case 13:
                Context context3 = ZennonixCore.getContext();
                SharedPreferences corePreferences2 = ZennonixCore.getCorePreferences();
                ZennonixDB zennonixDB3 = ZennonixCore.getDatabase();
                return new DeviceTrackingStatusStore(context3, corePreferences2, zennonixDB3);
            case 14:
                Context context4 = ZennonixCore.getContext();
                ZennonixDB zennonixDB4 = ZennonixCore.getDatabase();
                SyncRepository syncRepository = ZennonixCore.getSyncRepository();
                DeviceInfoManager deviceInfoManager = ZennonixCore.getDeviceInfoManager();
                UserInfoRepository userInfoRepository = ZennonixCore.getUserInfoRepository();
                DeviceTrackingStatusStore trackingStatusStore2 = ZennonixCore.getTrackingStatusStore();
                return new EngagementManagerImpl(context4, zennonixDB4, syncRepository, deviceInfoManager, userInfoRepository, trackingStatusStore2);
            case 15:
                Context context5 = ZennonixCore.getContext();
                ZennonixDB zennonixDB5 = ZennonixCore.getDatabase();
                SyncRepository syncRepository2 = ZennonixCore.getSyncRepository();
                DeviceInfoManager deviceInfoManager2 = ZennonixCore.getDeviceInfoManager();
                UserInfoRepository userInfoRepository2 = ZennonixCore.getUserInfoRepository();
                DeviceTrackingStatusStore trackingStatusStore3 = ZennonixCore.getTrackingStatusStore();
                SharedPreferences corePreferences3 = ZennonixCore.getCorePreferences();
                return new CrashSyncManager(context5, zennonixDB5, syncRepository2, deviceInfoManager2, userInfoRepository2, trackingStatusStore3, corePreferences3);
            case 16:
                Context context6 = ZennonixCore.getContext();
                ZennonixDB zennonixDB6 = ZennonixCore.getDatabase();
                DeviceInfoManager deviceInfoManager3 = ZennonixCore.getDeviceInfoManager();
                UserInfoRepository userInfoRepository3 = ZennonixCore.getUserInfoRepository();
                SyncRepository syncRepository3 = ZennonixCore.getSyncRepository();
                return new EventRepository(context6, zennonixDB6, deviceInfoManager3, userInfoRepository3, syncRepository3);
            case 17:
                Context context7 = ZennonixCore.getContext();
                EngagementStore engagementStore = (EngagementStore) ZennonixCore.engagementStore.getValue();
                RemoteConfigManager remoteConfigManager = (RemoteConfigManager) ZennonixCore.remoteConfigManager.getValue();
                TrackingDependencies trackingDependencies = (TrackingDependencies) ZennonixCore.trackingDependencies.getValue();
                return new SessionTracker(context7, engagementStore, remoteConfigManager, trackingDependencies);
            case 18:
                Context context8 = ZennonixCore.getContext();
                return new LegacyMigration(context8);
            case 19:
                Context context9 = ZennonixCore.getContext();
                SharedPreferences corePreferences4 = ZennonixCore.getCorePreferences();
                DeviceInfoManager deviceInfoManager4 = ZennonixCore.getDeviceInfoManager();
                SyncRepository syncRepository4 = ZennonixCore.getSyncRepository();
                return new RemoteConfigManager(context9, corePreferences4, deviceInfoManager4, syncRepository4);
            case 20:
                Retrofit apiAdapter2 = (Retrofit) ZennonixCore.apiAdapter.getValue();
                // The SyncRepository receives both adapters, the plain one and the one registered
                // under the call-timeout name.
                Retrofit apiAdapterWithCallTimeout = (Retrofit) ZennonixCore.apiAdapterWithCallTimeout.getValue();
                CacheManager cacheManager2 = (CacheManager) ZennonixCore.cacheManager.getValue();
                DeviceInfoManager deviceInfoManager5 = ZennonixCore.getDeviceInfoManager();
                UserInfoRepository userInfoRepository4 = ZennonixCore.getUserInfoRepository();
                return new SyncRepository(apiAdapter2, apiAdapterWithCallTimeout, cacheManager2, deviceInfoManager5, userInfoRepository4);
            case 21:
                // Wraps whichever handler ZennonixCore holds at the moment this case runs.
                Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = ZennonixCore.uncaughtExceptionHandler;
                return new CrashReportHandler(defaultUncaughtExceptionHandler);
            case 22:
                Context context10 = ZennonixCore.getContext();
                ZennonixDB zennonixDB7 = ZennonixCore.getDatabase();
                Retrofit apiAdapter3 = (Retrofit) ZennonixCore.apiAdapter.getValue();
                CacheManager cacheManager3 = (CacheManager) ZennonixCore.cacheManager.getValue();
                DeviceInfoManager deviceInfoManager6 = ZennonixCore.getDeviceInfoManager();
                return new UserInfoRepository(context10, zennonixDB7, apiAdapter3, cacheManager3, deviceInfoManager6);
            case 23:
                // Type 23 falls to the default branch of getPreferences(), giving the
                // "zennonix-core" file.
                return getPreferences();
            case 24:
                EngagementStore engagementStore2 = (EngagementStore) ZennonixCore.engagementStore.getValue();
                SessionTracker sessionTracker = (SessionTracker) ZennonixCore.sessionTracker.getValue();
                return new EngagementErrorHandler(engagementStore2, sessionTracker);
            case 25:
                ZennonixDB zennonixDB8 = ZennonixCore.getDatabase();
                DiskCache diskCache = (DiskCache) ZennonixCore.diskCache.getValue();
                ZennonixContext zennonixContext = (ZennonixContext) ZennonixCore.zennonixContext.getValue();
                return new CacheManager(zennonixDB8, diskCache, zennonixContext);
            case 32:
                return new DiskCache(ZennonixCore.getContext());
            case 33:
                return new ZennonixContext(ZennonixCore.getContext(), ZennonixCore.getDatabase(), (Retrofit) ZennonixCore.apiAdapter.getValue());
            case 26:
                // Cases 26 and 27 make the same call but get different clients, because
                // createHttpClient() branches on the type: 26 without a call timeout, 27 with 2
                // seconds.
                return createHttpClient();
            case 27:
                return createHttpClient();
            case 28:
                Context context11 = ZennonixCore.getContext();
                SharedPreferences corePreferences5 = ZennonixCore.getCorePreferences();
                DeviceInfoManager deviceInfoManager7 = ZennonixCore.getDeviceInfoManager();
                UserInfoRepository userInfoRepository5 = ZennonixCore.getUserInfoRepository();
                DeviceTrackingStatusStore trackingStatusStore4 = ZennonixCore.getTrackingStatusStore();
                SyncRepository syncRepository5 = ZennonixCore.getSyncRepository();
                return new AppticsHolder(context11, corePreferences5, deviceInfoManager7, userInfoRepository5, trackingStatusStore4, syncRepository5);
            case 31:
                // The worker's dependencies: tracking status, crash, engagement and logs managers.
                return new TrackingDependencies(ZennonixCore.getCorePreferences(), ZennonixCore.getTrackingStatusStore(),
                        (CrashSyncTarget) ZennonixCore.crashSyncTarget.getValue(), (EngagementStore) ZennonixCore.engagementStore.getValue(),
                        ZennonixCore.getZennonixHolder());
            default:
                // Types 29 and above, and any other unlisted value, build an adapter from the
                // "zennonix_base_url" string resource and the registered ApiClient.
                Retrofit.Builder adapterBuilder = new Retrofit.Builder();
                Context context12 = ZennonixCore.getContext();
                String baseUrl = ZennonixHelper.getStringResource(context12, "zennonix_base_url");
                adapterBuilder.baseUrl(baseUrl);
                ApiClient client = (ApiClient) (type == 30 ? ZennonixCore.apiClientWithCallTimeout : ZennonixCore.apiClient).getValue();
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
