package analytics;

import android.content.Context;

/** The consent dialog's name for AnalyticsHelper.setTrackingEnabled. */
public final class AnalyticsConfig extends AnalyticsHelper {

    public static void setEnabled(Context context, boolean enabled) {
        setTrackingEnabled(context, enabled);
    }
}
