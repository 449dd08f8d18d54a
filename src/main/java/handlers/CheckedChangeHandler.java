package handlers;

import android.widget.CompoundButton;

import com.zoho.zennonix.ui.ZennonixWidget;

/** Any change of the widget's user-id, crash or usage control saves the combined status. */
public final class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
    private final ZennonixWidget widget;
    public final int control;

    public CheckedChangeHandler(ZennonixWidget widget, int control) {
        this.widget = widget;
        this.control = control;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        widget.saveTrackingSettings();
    }
}
