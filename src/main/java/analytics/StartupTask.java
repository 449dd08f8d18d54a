package analytics;

import androidx.window.layout.SdkUtils;

import app.zennonix.sync.DeviceTrackingStatusStore;
import zennonix.base.ZennonixCore;

/**
 * Run once the SDK has started: stats left by an earlier run (sessions, crashes) are sent by the
 * background sync, which is scheduled while usage or crash tracking is allowed.
 */
public final class StartupTask implements Runnable {

    @Override
    public void run() {
        DeviceTrackingStatusStore store = ZennonixCore.getTrackingStatusStore();
        if (store.isTracking() || store.isCrashTracking()) {
            SdkUtils.scheduleStatsSync();
        }
    }
}
