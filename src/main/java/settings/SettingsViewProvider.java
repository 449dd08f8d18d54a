/*
 * Each instance ties the settings activity to one slot, and invoke looks that slot's id up with
 * the activity's findViewById, returning null when the current layout has no such view.
 */
package settings;

import com.zoho.revenueforecaster.R;
import com.zoho.zennonix.ui.ZennonixAnalyticsSettingsActivity;

import kotlin.jvm.functions.Function0;

/** Finds one view of the tracking settings screen; the index picks it (the screen's lazies). */
public final class SettingsViewProvider implements Function0<Object> {
    /**
     * The order sets the slots 0 to 6, so index 4 gives usage_tracking_switch; any other index
     * throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] IDS = {
            R.id.crash_tracking_switch, R.id.crash_group, R.id.console_logs_switch, R.id.logs_group,
            R.id.usage_tracking_switch, R.id.user_id_checkbox, R.id.user_id_group};

    private final ZennonixAnalyticsSettingsActivity activity;
    private final int index;

    public SettingsViewProvider(ZennonixAnalyticsSettingsActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public Object invoke() {
        return activity.findViewById(IDS[index]);
    }
}
