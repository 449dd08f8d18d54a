/*
 * Bundles the preferences, device tracking state, crash sync target, engagement manager and logs
 * manager into one object that can be handed around as a single dependency. It only holds
 * references and has no behaviour of its own.
 */
package zennonix.runtime;

import android.content.SharedPreferences;

import app.zennonix.sync.DeviceTrackingState;
import app.zennonix.sync.DeviceTrackingStatusStore;
import app.crash.CrashSyncTarget;
import app.engagement.EngagementManager;
import kotlin.jvm.internal.Intrinsics;
import logs.LogsManager;

public final class TrackingDependencies {
    public final DeviceTrackingState trackingState;
    public final CrashSyncTarget exceptionManager;
    public final EngagementManager engagementManager;
    public final LogsManager logsManager;
    public final SharedPreferences preferences;

    /**
     * The DeviceTrackingStatusStore argument is stored in a field typed DeviceTrackingState, so
     * the store type must be assignable to it.
     */
    public TrackingDependencies(SharedPreferences preferences, DeviceTrackingStatusStore deviceTrackingState, CrashSyncTarget exceptionManager, EngagementManager engagementManager, LogsManager logsManager) {
        // Preferences is the only argument not checked for null, so it may be stored as null.
        Intrinsics.checkNotNullParameter(deviceTrackingState, "deviceTrackingState");
        Intrinsics.checkNotNullParameter(exceptionManager, "exceptionManager");
        Intrinsics.checkNotNullParameter(engagementManager, "engagementManager");
        Intrinsics.checkNotNullParameter(logsManager, "logsManager");
        super();
        this.preferences = preferences;
        this.trackingState = deviceTrackingState;
        this.exceptionManager = exceptionManager;
        this.engagementManager = engagementManager;
        this.logsManager = logsManager;
    }
}
