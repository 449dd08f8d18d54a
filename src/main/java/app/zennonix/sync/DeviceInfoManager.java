/*
 * Collects device and app details into an AppInfoEntity, sends such a record through a
 * DeviceInfoSendTask and reads back the latest stored record, with both coroutine steps run on the
 * IO dispatcher. buildDeviceInfo keeps one random id in the preferences, so every record built
 * while that entry exists shares it. The constructor fixes the dispatcher, creates an unlocked
 * mutex and sets currentDeviceRowId to -1. Nothing in this class reads the mutex or changes the
 * row id after construction.
 */
package app.zennonix.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.zoho.zennonix.core.ZennonixDB;

import java.util.TimeZone;
import java.util.UUID;

import app.cache.CacheManager;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;
import retrofit2.Retrofit;
import app.legacy.LegacyMigration;
import zennonix.util.ZennonixHelper;
import kotlin.jvm.internal.Intrinsics;

public final class DeviceInfoManager {

    public final Context context;
    public final CacheManager jwtManager;
    public final DeviceTrackingStatusStore trackingState;
    public final Retrofit apiProvider;
    public final ZennonixDB database;
    public final LegacyMigration migration;
    public final SharedPreferences preferences;
    public final CoroutineDispatcher dispatcher;
    public final kotlin.coroutines.CoroutineContext coroutineContext;
    public final Mutex mutex;
    public int currentDeviceRowId;

    /**
     * The dispatcher is not a parameter: it is always Dispatchers.IO. Only jwtManager,
     * trackingState, migration and the dispatcher are null-checked; the other arguments are stored
     * as given.
     */
    public DeviceInfoManager(Context context, Retrofit apiProvider, ZennonixDB database, CacheManager jwtManager, DeviceTrackingStatusStore trackingState, LegacyMigration migration, SharedPreferences preferences) {
        CoroutineDispatcher dispatcher = Dispatchers.getIO();
        Intrinsics.checkNotNullParameter(jwtManager, "zennonixJwtManager");
        Intrinsics.checkNotNullParameter(trackingState, "trackingState");
        Intrinsics.checkNotNullParameter(migration, "migration");
        Intrinsics.checkNotNullParameter(dispatcher, "dispatcher");
        this.context = context;
        this.apiProvider = apiProvider;
        this.database = database;
        this.jwtManager = jwtManager;
        this.trackingState = trackingState;
        this.migration = migration;
        this.preferences = preferences;
        this.dispatcher = dispatcher;
        // The same dispatcher object is stored twice, as the dispatcher and as the coroutine
        // context; fetchLatestDeviceInfo switches to the former.
        this.coroutineContext = dispatcher;
        this.currentDeviceRowId = -1;
        // false means the mutex starts unlocked.
        this.mutex = MutexKt.Mutex(false);
    }

    public static AppInfoEntity buildDeviceInfo(DeviceInfoManager manager, Context context) {
        try {
            SharedPreferences prefs = manager.preferences;
            // The random id is created once: on the first call the key is missing, so a UUID is
            // generated and saved with apply, which writes in the background. Later calls return
            // the saved value, so two records built in a row carry the same uuid.
            String uuid = prefs.getString("randomId", null);
            if (uuid == null) {
                uuid = UUID.randomUUID().toString();
                prefs.edit().putString("randomId", uuid).apply();
            }
            String model = ZennonixHelper.getDeviceName(); // model
            String deviceType = androidx.activity.IntEnums.deviceTypeName(ZennonixHelper.getDeviceType(context));
            // getPackageInfo declares a checked NameNotFoundException; the catch below passes it
            // on unchanged through sneakyThrow.
            String appVersionCode = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);

            String appVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be null, so "-" is used to keep the field non-null.
            if (appVersionName == null) {
                appVersionName = "-";
            }

            String serviceProvider = ZennonixHelper.getCarrierName(context);
            String timeZone = TimeZone.getDefault().getID();
            String ram = ZennonixHelper.getTotalMemory(context);
            String rom = ZennonixHelper.getTotalStorage();
            String screenHeight = String.valueOf(ZennonixHelper.getDisplayMetrics(context).heightPixels);
            String screenWidth = String.valueOf(ZennonixHelper.getDisplayMetrics(context).widthPixels);
            String appVersionId = ZennonixHelper.getAppVersionId(context);
            String releaseVersionId = ZennonixHelper.getStringResource(context, "zennonix_app_release_version_id");
            String aaid = ZennonixHelper.getStringResource(context, "zennonix_aaid");
            String apid = ZennonixHelper.getStringResource(context, "zennonix_apid");
            String mapId = ZennonixHelper.getStringResource(context, "zennonix_map_id");
            String rsaKey = ZennonixHelper.getStringResource(context, "zennonix_rsa_key");
            String platformId = ZennonixHelper.getStringResource(context, "zennonix_platform_id");
            String frameworkId = ZennonixHelper.getStringResource(context, "zennonix_framework_id");
            String osVersion = Build.VERSION.RELEASE;
            // These checks throw a NullPointerException naming the getter if the time zone id or
            // OS release string is null, which the catch rethrows as is.
            Intrinsics.checkNotNullExpressionValue(timeZone, "getTimeZone()");
            Intrinsics.checkNotNullExpressionValue(osVersion, "getOsVersion()");

            // Arguments are positional, so their order must match the AppInfoEntity constructor;
            // width comes before height here, the reverse of the order in which they were read.
            AppInfoEntity entity = new AppInfoEntity(uuid, model, deviceType, appVersionName, appVersionCode, serviceProvider,
                    timeZone, ram, rom, osVersion, screenWidth, screenHeight, appVersionId, releaseVersionId,
                    platformId, frameworkId, aaid, apid, mapId, rsaKey);

            return entity;
        } catch (Throwable thrown) {
            // sneakyThrow itself throws, so this throw is never reached; it only lets the compiler
            // see that the method ends here.
            throw sneakyThrow(thrown);
        }
    }

    // Bits 4 and 8 of mask fall back to false for the two flags
    public static Object sendDeviceInfo(DeviceInfoManager manager, AppInfoEntity info, String token, boolean primaryFlag, boolean secondaryFlag, Continuation continuation, int mask) {
        // With mask 4 the primary flag becomes false whatever was passed; with mask 12 both become
        // false; with mask 0 both keep the given values.
        boolean resolvedPrimary = (mask & 4) != 0 ? false : primaryFlag;
        boolean resolvedSecondary = (mask & 8) != 0 ? false : secondaryFlag;
        // getClass here only forces a NullPointerException when manager is null.
        manager.getClass();
        return BuildersKt.withContext(Dispatchers.getIO(), new DeviceInfoSendTask(manager, info, token, resolvedSecondary, resolvedPrimary, null), continuation);
    }

    /** The latest device row (the current device info), or null before the first one is stored. */
    public final Object fetchLatestDeviceInfo(Continuation<? super AppInfoEntity> continuation) {
        LatestDeviceInfoFetch latestDeviceInfoFetch = new LatestDeviceInfoFetch(this);
        return BuildersKt.withContext(dispatcher, latestDeviceInfoFetch, continuation);
    }

    // Rethrows checked exceptions (e.g. from getPackageInfo) without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable, checked or not, leaves
        // this method unchanged.
        throw (T) thrown;
    }
}
