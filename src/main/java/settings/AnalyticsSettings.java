package settings;

import tracking.TrackingController;

/** The tracking widget's names for TrackingController: the mode is the stored status code. */
public final class AnalyticsSettings extends TrackingController {
    public static final AnalyticsSettings INSTANCE = new AnalyticsSettings();

    public int getMode() {
        return getTrackingState();
    }

    public void setMode(int status) {
        setState(status);
    }

    /** Console logs may be offered only while usage tracking is on. */
    public boolean isLogsEnabled() {
        return isTrackingEnabled();
    }
}
