package tracking;

import analytics.AnalyticsHelper;
import zennonix.base.ZennonixCore;

/**
 * The one way the device tracking status is changed: the status goes to DeviceTrackingStatusStore
 * (marked dirty for the next sync) and the app's analytics opt-in follows it (off only for -1).
 */
public class TrackingController {
    private static final TrackingController instance = new TrackingController();

    public static TrackingController getInstance() {
        return instance;
    }

    public void setState(int status) {
        ZennonixCore.getTrackingStatusStore().setTrackingStatus(status);
        AnalyticsHelper.setTrackingEnabled(ZennonixCore.getAppContext(), status != -1);
    }

    public void setTrackingState(int status) {
        setState(status);
    }

    public int getTrackingState() {
        return ZennonixCore.getTrackingStatusStore().getTrackingStatus();
    }

    /** Usage tracking is allowed (statuses 1, 2, 4, 5). */
    public boolean isTrackingEnabled() {
        return ZennonixCore.getTrackingStatusStore().isTracking();
    }
}
