/*
 * Each instance ties one widget to one slot number, and invoke acts on that slot: it either
 * inflates the tracking layout into the widget or finds one child by id in the view that
 * getWidgetViewOf returns.
 */
package handlers;

import android.view.LayoutInflater;

import com.zoho.revenueforecaster.R;
import com.zoho.zennonix.ui.ZennonixWidget;

import kotlin.jvm.functions.Function0;

/** The widget's lazies: 15 inflates its layout into it, 0-14 find one child (fields in name order). */
public final class WidgetViewLookup implements Function0<Object> {
    /**
     * The order here sets the slot numbers, so index 6 gives crash_tracking_switch; the 15 entries
     * cover indexes 0 to 14, and index 15 never reaches this array.
     */
    private static final int[] IDS = {
            R.id.anon_desc, R.id.anon_title, R.id.console_logs_desc, R.id.console_logs_switch,
            R.id.console_logs_title, R.id.crash_tracking_desc, R.id.crash_tracking_switch,
            R.id.crash_tracking_title, R.id.crash_group, R.id.logs_group, R.id.usage_tracking_desc,
            R.id.usage_tracking_switch, R.id.usage_tracking_title, R.id.user_id_checkbox, R.id.user_id_group};

    private final ZennonixWidget widget;
    private final int index;

    public WidgetViewLookup(ZennonixWidget widget, int index) {
        this.widget = widget;
        this.index = index;
    }

    @Override
    public Object invoke() {
        // Because attachToRoot is true, the layout's views are added to the widget and the widget
        // itself is returned.
        if (index == 15) {
            return LayoutInflater.from(widget.getContext()).inflate(R.layout.zennonix_tracking_widget, widget, true);
        }
        return ZennonixWidget.getWidgetViewOf(widget).findViewById(IDS[index]);
    }
}
