package tracking;

import zennonix.base.ZennonixCore;

/**
 * The one way the device tracking status is changed (consent dialog, app settings, tracking screen
 * and widget): it goes to DeviceTrackingStatusStore, which marks it dirty for the next sync. The
 * app's own opt-in is AnalyticsHelper.setTrackingEnabled, which those callers pair with it.
 */
public class TrackingController {
    private static final TrackingController instance = new TrackingController();

    public static TrackingController getInstance() {
        return instance;
    }

    public void setState(int status) {
        ZennonixCore.getTrackingStatusStore().setTrackingStatus(status);
    }

    public int getTrackingState() {
        return ZennonixCore.getTrackingStatusStore().getTrackingStatus();
    }

    /** Usage tracking is allowed (statuses 1, 2, 4, 5). */
    public boolean isTrackingEnabled() {
        return ZennonixCore.getTrackingStatusStore().isTracking();
    }
}
