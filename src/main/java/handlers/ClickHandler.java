package handlers;

import android.view.View;
import android.widget.CompoundButton;

import com.zoho.revenueforecaster.R;
import com.zoho.zennonix.ui.ZennonixWidget;

/**
 * A tap on a title or description toggles its control: 0/1 the user-id checkbox, 2/3 the crash
 * switch, 4/5 the usage switch.
 */
public final class ClickHandler implements View.OnClickListener {
    private static final int[] CONTROLS = {R.id.user_id_checkbox, R.id.crash_tracking_switch, R.id.usage_tracking_switch};

    private final ZennonixWidget widget;
    private final int kind;

    public ClickHandler(ZennonixWidget widget, int kind) {
        this.widget = widget;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        ((CompoundButton) ZennonixWidget.getWidgetViewOf(widget).findViewById(CONTROLS[kind / 2])).toggle();
    }
}
