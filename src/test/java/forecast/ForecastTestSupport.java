package forecast;

import android.app.Activity;
import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import constants.PreferenceConstants;

/** Shared steps of the forecast tests: stored settings, menus and views found by their text. */
public final class ForecastTestSupport {

    private ForecastTestSupport() {
    }

    /** Stores settings as the forecast screen keeps them; a null rate leaves its slot empty. */
    static void storeSettings(long mrr, long growth, int months, String... rates) {
        android.content.SharedPreferences.Editor edit = RuntimeEnvironment.getApplication()
                .getSharedPreferences("revenueForcaster", Context.MODE_PRIVATE).edit()
                .putLong("currentMRR", mrr).putLong("revenueGrowth", growth).putInt("projectionTime", months);
        for (int i = 0; i < rates.length; i++) {
            if (rates[i] != null) {
                edit.putString(PreferenceConstants.preferenceKeys[i], rates[i]);
            }
        }
        edit.commit();
        // The analytics question has been answered, so no dialog covers the screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("analytics_preferences", Context.MODE_PRIVATE)
                .edit().putBoolean("permission_first_time", false).commit();
    }

    /** The options menu as the framework builds it for the activity. */
    static Menu optionsMenu(Activity activity) {
        Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    public static View findByText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The clickable parent that carries the layout's onClick for a label. */
    static View clickableWithText(Activity activity, String text) {
        View view = findByText(activity.findViewById(android.R.id.content), text);
        while (view != null && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }
}
