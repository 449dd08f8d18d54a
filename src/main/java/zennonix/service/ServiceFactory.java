/*
 * Builds or fetches one service per integer type when invoke() runs, serving as the initializer
 * behind Kotlin Lazy values such as FactoryHolder's. Types 0 to 6 form a chain through
 * FactoryHolder: AnalyticsCore, the "analytics_settings" preferences, the PreferenceStore and the
 * modules built on them. Types 7 to 10 return values read from ZennonixCore. The remaining types
 * construct the database, managers, repositories, HTTP clients and Retrofit adapters from
 * ZennonixCore's static context, getters and lazies. The factory holds no state besides its type,
 * so each constructing call returns a new object, and sharing comes only from the Lazy wrapping
 * it.
 */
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

    /**
     * One shared instance exists for each type from 0 to 33 except 1; a type 1 factory can come
     * only from the public constructor.
     */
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

    /**
     * Any int is accepted; a type with no case of its own falls to the default branch of each
     * switch.
     */
    public ServiceFactory(int type) {
        // Arity 0 for Kotlin's Lambda, matching the no-argument invoke() of Function0.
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
                return ZennonixCore.appContext.getSharedPreferences("analytics_settings", Context.MODE_PRIVATE);
            default:
                return ZennonixCore.appContext
                        .getSharedPreferences("zennonix-core", Context.MODE_PRIVATE);
        }
    }

    /**
     * Type 26 builds a client with no call timeout, and every other type, 27 included, gets a
     * two-second one. Both paths add one HeaderInterceptor and, on older devices, try to install
     * TlsSocketFactory.
     */
    public final ApiClient createHttpClient() {
        switch (type) {
            case 26: {
                // This branch never sets callTimeoutMillis, so the builder's own default stays in
                // place.
                ApiClientBuilder builder = new ApiClientBuilder();
                HeaderInterceptor interceptor = new HeaderInterceptor();
                // The interceptor is added before the SSL setup, so it is present even when that
                // setup throws.
                builder.interceptors.add(interceptor);
                // Runs only below API 22 (LOLLIPOP_MR1). The socket factory is installed only when
                // a default trust manager is returned; any exception is printed, and the client is
                // built without it.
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
                // Two seconds converts to 2000 ms, which passes both range checks, so
                // callTimeoutMillis becomes 2000; the exceptions apply only to a value above
                // Integer.MAX_VALUE or to 0.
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

    /**
     * A wrapping Lazy calls this on its first getValue(); callers cast the returned Object to the
     * service type.
     */
    @Override
    public final Object invoke() {
        // Dependencies are read from ZennonixCore or FactoryHolder each time this runs, not
        // when the factory constant is created.
        switch (this.type) {
            case 0:
                // Types 0 and 3 both read CORE_FACTORY, so once that lazy has resolved, the module
                // and the config share one AnalyticsCore.
                return new AnalyticsModule(((AnalyticsCore) FactoryHolder.CORE_FACTORY.getValue()));
            // Types 1 and 2 build identical DataModule objects around the store held by
            // PREFERENCE_STORE_FACTORY; FactoryHolder wraps only type 2.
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
                // A fresh AnalyticsCore on each call; the single shared core comes from
                // CORE_FACTORY, which wraps this type.
                return new AnalyticsCore();
            case 6:
                // Reads PREFERENCES_FACTORY, which wraps type 4, so this store is backed by the
                // "analytics_settings" file.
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
                Context context = ZennonixCore.appContext;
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
                // Migrations count only if they are added to the builder before build(), which is
                // why all three come first.
                return (ZennonixDB) databaseBuilder.build();
            case 12:
                // Resolving the apiAdapter, cacheManager and legacyMigration lazies can run their
                // own initializers at this point, building those services first.
                return new DeviceInfoManager(ZennonixCore.appContext, (Retrofit) ZennonixCore.apiAdapter.getValue(),
                        ZennonixCore.getDatabase(), (CacheManager) ZennonixCore.cacheManager.getValue(),
                        ZennonixCore.getTrackingStatusStore(), (LegacyMigration) ZennonixCore.legacyMigration.getValue(),
                        ZennonixCore.getCorePreferences());
            case 13:
                return new DeviceTrackingStatusStore(ZennonixCore.appContext, ZennonixCore.getCorePreferences(),
                        ZennonixCore.getDatabase());
            case 14:
                // Types 14 and 15 take the same context and five ZennonixCore getters; type 15
                // also receives the core preferences.
                return new EngagementManagerImpl(ZennonixCore.appContext, ZennonixCore.getDatabase(),
                        ZennonixCore.getSyncRepository(), ZennonixCore.getDeviceInfoManager(),
                        ZennonixCore.getUserInfoRepository(), ZennonixCore.getTrackingStatusStore());
            case 15:
                return new CrashSyncManager(ZennonixCore.appContext, ZennonixCore.getDatabase(),
                        ZennonixCore.getSyncRepository(), ZennonixCore.getDeviceInfoManager(),
                        ZennonixCore.getUserInfoRepository(), ZennonixCore.getTrackingStatusStore(),
                        ZennonixCore.getCorePreferences());
            case 16:
                return new EventRepository(ZennonixCore.appContext, ZennonixCore.getDatabase(),
                        ZennonixCore.getDeviceInfoManager(), ZennonixCore.getUserInfoRepository(),
                        ZennonixCore.getSyncRepository());
            case 17:
                return new SessionTracker(ZennonixCore.appContext,
                        (EngagementStore) ZennonixCore.engagementStore.getValue(),
                        (RemoteConfigManager) ZennonixCore.remoteConfigManager.getValue(),
                        (TrackingDependencies) ZennonixCore.trackingDependencies.getValue());
            case 18:
                return new LegacyMigration(ZennonixCore.appContext);
            case 19:
                return new RemoteConfigManager(ZennonixCore.appContext, ZennonixCore.getCorePreferences(),
                        ZennonixCore.getDeviceInfoManager(), ZennonixCore.getSyncRepository());
            case 20:
                // Both adapters are resolved before SyncRepository is built, so any unresolved
                // initializer for either runs here.
                Retrofit apiAdapter = (Retrofit) ZennonixCore.apiAdapter.getValue();
                Retrofit apiAdapterWithCallTimeout = (Retrofit) ZennonixCore.apiAdapterWithCallTimeout.getValue();
                CacheManager cacheManager = (CacheManager) ZennonixCore.cacheManager.getValue();
                DeviceInfoManager deviceInfoManager = ZennonixCore.getDeviceInfoManager();
                UserInfoRepository userInfoRepository = ZennonixCore.getUserInfoRepository();
                return new SyncRepository(apiAdapter, apiAdapterWithCallTimeout, cacheManager, deviceInfoManager,
                        userInfoRepository);
            case 21:
                // Wraps whichever handler ZennonixCore holds at the moment this case runs.
                Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = ZennonixCore.uncaughtExceptionHandler;
                return new CrashReportHandler(defaultUncaughtExceptionHandler);
            case 22:
                return new UserInfoRepository(ZennonixCore.appContext, ZennonixCore.getDatabase(),
                        (Retrofit) ZennonixCore.apiAdapter.getValue(), (CacheManager) ZennonixCore.cacheManager.getValue(),
                        ZennonixCore.getDeviceInfoManager());
            case 23:
                // Type 23 falls to the default branch of getPreferences(), giving the
                // "zennonix-core" file.
                return getPreferences();
            case 24:
                return new EngagementErrorHandler((EngagementStore) ZennonixCore.engagementStore.getValue(),
                        (SessionTracker) ZennonixCore.sessionTracker.getValue());
            case 25:
                // Takes a disk cache and a context object of the same kinds that types 32 and 33
                // construct.
                return new CacheManager(ZennonixCore.getDatabase(), (DiskCache) ZennonixCore.diskCache.getValue(),
                        (ZennonixContext) ZennonixCore.zennonixContext.getValue());
            case 32:
                return new DiskCache(ZennonixCore.appContext);
            case 33:
                return new ZennonixContext(ZennonixCore.appContext, ZennonixCore.getDatabase(),
                        (Retrofit) ZennonixCore.apiAdapter.getValue());
            case 26:
                // Reaches the createHttpClient branch that sets no call timeout.
                return createHttpClient();
            case 27:
                // Reaches the default createHttpClient branch, which sets the two-second call
                // timeout.
                return createHttpClient();
            case 28:
                return new AppticsHolder(ZennonixCore.appContext, ZennonixCore.getCorePreferences(),
                        ZennonixCore.getDeviceInfoManager(), ZennonixCore.getUserInfoRepository(),
                        ZennonixCore.getTrackingStatusStore(), ZennonixCore.getSyncRepository());
            case 31:
                // The worker's dependencies: tracking status, crash, engagement and logs managers.
                return new TrackingDependencies(ZennonixCore.getCorePreferences(), ZennonixCore.getTrackingStatusStore(),
                        (CrashSyncTarget) ZennonixCore.crashSyncTarget.getValue(), (EngagementStore) ZennonixCore.engagementStore.getValue(),
                        ZennonixCore.getZennonixHolder());
            default:
                // Types 29 and above, and any other unlisted value, build an adapter from the
                // "zennonix_base_url" string resource and the registered ApiClient.
                Retrofit.Builder adapterBuilder = new Retrofit.Builder();
                // Retrofit's baseUrl() throws IllegalArgumentException if the URL does not parse
                // or its path does not end in "/", so the resource must hold a full URL ending in
                // a slash.
                String baseUrl = ZennonixHelper.getStringResource(ZennonixCore.appContext, "zennonix_base_url");
                adapterBuilder.baseUrl(baseUrl);
                // Type 30 takes apiClientWithCallTimeout, and every other type reaching this
                // branch takes apiClient; a null client stops the build with a
                // NullPointerException before Retrofit is configured.
                ApiClient client = (ApiClient) (type == 30 ? ZennonixCore.apiClientWithCallTimeout : ZennonixCore.apiClient).getValue();
                if (client == null) {
                    throw new NullPointerException("client == null");
                }
                adapterBuilder.client(client);
                return adapterBuilder.build();
        }
    }
}
