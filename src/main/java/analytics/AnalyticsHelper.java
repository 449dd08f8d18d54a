/*
 * Stores the user's analytics opt-in flag in private shared preferences and forwards named custom
 * events to the SDK's shared event store.
 */
package analytics;

import android.content.Context;

import common.EventStore;
import zennonix.base.ZennonixCore;

/** The app's analytics calls: its opt-in ("analytics_preferences"/"permission") and custom events. */
public class AnalyticsHelper {

    public static void setTrackingEnabled(Context context, boolean enabled) {
        // apply() updates the in-memory preferences at once and writes them to disk
        // asynchronously.
        context.getSharedPreferences("analytics_preferences", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("permission", enabled)
                .apply();
    }

    public static void logEvent(Context context, String eventName) {
        ((EventStore) ZennonixCore.eventStore.getValue()).logEvent(eventName);
    }
}
