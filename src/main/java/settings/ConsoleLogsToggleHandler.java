package settings;

import android.widget.CompoundButton;

import zennonix.base.ZennonixCore;

/** The console-logs switch of the settings screen (0) and of the widget (1): stores isLogsTrackingEnabled. */
public class ConsoleLogsToggleHandler implements CompoundButton.OnCheckedChangeListener {
    public final int source;

    public ConsoleLogsToggleHandler(int source) {
        this.source = source;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ZennonixCore.getZennonixHolder().setLogsTrackingEnabled(isChecked);
    }
}
