package settings;

import android.widget.CompoundButton;

import com.zoho.zennonix.ui.ZennonixAnalyticsSettingsActivity;

/** Any change of the screen's usage, crash or user-id control saves the combined status. */
public final class SettingsToggleListener implements CompoundButton.OnCheckedChangeListener {
    private final ZennonixAnalyticsSettingsActivity activity;
    public final int control;

    public SettingsToggleListener(ZennonixAnalyticsSettingsActivity activity, int control) {
        this.activity = activity;
        this.control = control;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.saveSettings();
    }
}
