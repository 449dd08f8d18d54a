/*
 * Applies an update response. On success it saves the timezone and version-archive status to the
 * core preferences, posts each of four JSON sections (or null when one is absent) to its LiveData,
 * and stores flagtime in the given preferences. On failure it posts null to all four only if
 * nothing has been applied yet, so observers still get a first value. syncMutex starts unlocked,
 * and applyResponse does not take it itself.
 */
package zennonix.runtime;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.atomic.AtomicBoolean;

import app.zennonix.sync.DeviceInfoManager;
import app.sync.ReportResult;
import app.sync.SyncRepository;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.sync.Mutex;
import locator.AppticsLocator;
import kotlinx.coroutines.sync.MutexKt;
import org.json.JSONObject;

/**
 * Holds one MutableLiveData per section of the update response. hasSynced records that a response, successful
 * or not, has been applied.
 */
public final class RemoteConfigManager {
    public final MutableLiveData<JSONObject> rateUsData;
    public final MutableLiveData<JSONObject> appUpdateData;
    public final MutableLiveData<JSONObject> remoteConfigData;
    public final MutableLiveData<JSONObject> crossPromoData;
    public final Mutex syncMutex;
    public final AtomicBoolean hasSynced;

    public final Context context;
    public final SharedPreferences preferences;
    public final DeviceInfoManager deviceManager;
    public final SyncRepository network;

    public long flagTime;

    public RemoteConfigManager(Context context, SharedPreferences preferences, DeviceInfoManager zennonixDeviceManager, SyncRepository zennonixNetwork) {
        Intrinsics.checkNotNullParameter(zennonixDeviceManager, "zennonixDeviceManager");
        Intrinsics.checkNotNullParameter(zennonixNetwork, "zennonixNetwork");
        super();
        this.context = context;
        this.preferences = preferences;
        this.deviceManager = zennonixDeviceManager;
        this.network = zennonixNetwork;
        // false creates the mutex unlocked.
        this.syncMutex = MutexKt.Mutex(false);
        this.hasSynced = new AtomicBoolean(false);
        this.rateUsData = new MutableLiveData<>();
        this.appUpdateData = new MutableLiveData<>();
        this.remoteConfigData = new MutableLiveData<>();
        this.crossPromoData = new MutableLiveData<>();
    }

    public final void applyResponse(ReportResult reportResult) {
        try {
            if (reportResult.success) {
                JSONObject json = reportResult.data;
                if (json.has("timezone")) {
                    String timezone = json.getString("timezone");
                    if (timezone != null) {
                        AppticsLocator.getCorePreferences().edit().putString("timezone_pref", timezone).apply();
                    }
                }

                if (json.has("versionarchivestatus")) {
                    boolean archived = json.getBoolean("versionarchivestatus");
                    AppticsLocator.getCorePreferences().edit().putBoolean("is_version_archived", archived).apply();
                }

                if (json.has("rateus")) {
                    // postValue hands the value to the main thread asynchronously. If several
                    // posts land before dispatch, observers see only the last one.
                    this.rateUsData.postValue((JSONObject)json.getJSONObject("rateus"));
                } else {
                    this.rateUsData.postValue(null);
                }

                if (json.has("appupdate")) {
                    this.appUpdateData.postValue((JSONObject)json.getJSONObject("appupdate"));
                } else {
                    this.appUpdateData.postValue(null);
                }

                if (json.has("remoteconfig")) {
                    this.remoteConfigData.postValue((JSONObject)json.getJSONObject("remoteconfig"));
                } else {
                    this.remoteConfigData.postValue(null);
                }

                if (json.has("crosspromo")) {
                    this.crossPromoData.postValue((JSONObject)json.getJSONObject("crosspromo"));
                } else {
                    this.crossPromoData.postValue(null);
                }

                // optLong gives 0 when flagtime is missing or not numeric, so 0 is stored in that
                // case.
                long updateFlagTime = json.optLong("flagtime");
                this.preferences.edit().putLong("getUpdatesFlagTime", updateFlagTime).apply();
            } else {
                // After a first apply, a failed response leaves the last published sections
                // untouched.
                if (!this.hasSynced.get()) {
                    this.rateUsData.postValue(null);
                    this.appUpdateData.postValue(null);
                    this.remoteConfigData.postValue(null);
                    this.crossPromoData.postValue(null);
                }
            }

            // hasSynced is set on both the success and failure paths, but not when an exception
            // escapes.
            this.hasSynced.set(true);
        } catch (Throwable thrown) {
            // Any throwable, including a JSONException from getBoolean or getJSONObject, reaches
            // the caller unchanged. rethrow never returns, and the throw keyword only satisfies
            // the compiler.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so even a checked exception passes through
        // without being declared.
        throw (T) thrown;
    }
}
