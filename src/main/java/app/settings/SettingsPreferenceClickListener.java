/*
 * Dispatches preference clicks by the action code given at construction. Codes 0 and 1 open the
 * privacy and terms pages in a custom tab, and any other code syncs analytics tracking with the
 * fragment's switch.
 */
package app.settings;

import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

import analytics.AnalyticsHelper;

import tracking.TrackingController;

public final class SettingsPreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final int action;
    public final SettingsFragment owner;

    public SettingsPreferenceClickListener(SettingsFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference pref) {
        int action = this.action;
        SettingsFragment owner = this.owner;
        int ordinal = SettingsFragment.DEFAULT_ORDINAL;
        switch(action){
            case 0:
                owner.openCustomTab("https://www.vendor.example/privacy.html");
                return true;
            case 1:
                owner.openCustomTab("https://www.vendor.example/terms.html");
                return true;
            default:
                // A missing switch counts as unchecked, which turns tracking off along with the
                // controller state.
                TwoStatePreference twoStatePreference = owner.trackSwitch;
                boolean checked;
                if (twoStatePreference != null && twoStatePreference.isChecked()) checked = true;
                else checked = false;
                if (checked) {
                    AnalyticsHelper.setTrackingEnabled(owner.getActivity(), true);
                    TrackingController.getInstance().setState(4);
                } else {
                    AnalyticsHelper.setTrackingEnabled(owner.getActivity(), false);
                    TrackingController.getInstance().setState(-1);
                }
                // Returning false leaves the click unconsumed for the tracking switch, while the
                // two page-opening actions return true.
                return false;
        }
    }
}
