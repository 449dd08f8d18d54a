/*
 * Builds the settings screen from an XML resource and wires its preferences: a version entry whose
 * summary is set to a fixed string, privacy and terms entries that open web pages, and a tracking
 * switch. onCreate looks each preference up by key and attaches a SettingsPreferenceClickListener
 * with action code 0, 1 or 2. That listener reads trackSwitch back and calls openCustomTab. The
 * switch's first checked state comes from the analytics_preferences shared preferences and
 * defaults to true. openCustomTab assembles a custom-tab view intent by hand, with session,
 * instant-app, color and share-state extras, and starts it.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.core.app.BundleCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import com.zoho.revenueforecaster.R;

public final class SettingsFragment extends PreferenceFragmentCompat {
    public static final int DEFAULT_ORDINAL;
    /**
     * Set in onCreate and read by the action-2 listener to decide whether tracking goes on or off;
     * it stays null when the screen has no track_switch key.
     */
    public SwitchPreference trackSwitch;

    static {
        DEFAULT_ORDINAL = 0;
    }

    /**
     * Inflates the preference XML and installs it as the current screen.
     */
    @Override // androidx.preference.PreferenceFragmentCompat
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preference_fragment);
    }

    @Override // androidx.preference.PreferenceFragmentCompat
    public final void onCreate(Bundle bundle) {
        Preference versionPreference;
        Preference trackPreference;
        Preference privacyPreference;
        Preference tosPreference;
        // super.onCreate runs onCreatePreferences, so the preference screen exists for the lookups
        // below; each lookup still guards against a null screen.
        super.onCreate(bundle);
        Preference trackSwitchPreference = null;
        PreferenceScreen versionScreen = getPreferenceScreen();
        if (versionScreen != null) {
            versionPreference = versionScreen.findPreference("version");
        } else {
            versionPreference = null;
        }
        PreferenceScreen trackScreen = getPreferenceScreen();
        if (trackScreen != null) {
            trackPreference = (SwitchPreference) trackScreen.findPreference("track_switch");
        } else {
            trackPreference = null;
        }
        // The cast is to SwitchPreference, so a track_switch key bound to another preference type
        // would throw ClassCastException.
        this.trackSwitch = (SwitchPreference) trackPreference;
        if (versionPreference != null) {
            // The summary is a literal and is not read from the installed package.
            versionPreference.setSummary("3.1");
        }
        PreferenceScreen privacyScreen = getPreferenceScreen();
        if (privacyScreen != null) {
            privacyPreference = privacyScreen.findPreference("privacy");
        } else {
            privacyPreference = null;
        }
        if (privacyPreference != null) {
            privacyPreference.setOnPreferenceClickListener(new SettingsPreferenceClickListener(this, 0));
        }
        PreferenceScreen tosScreen = getPreferenceScreen();
        if (tosScreen != null) {
            tosPreference = tosScreen.findPreference("tos");
        } else {
            tosPreference = null;
        }
        if (tosPreference != null) {
            tosPreference.setOnPreferenceClickListener(new SettingsPreferenceClickListener(this, 1));
        }
        SwitchPreference switchPreference = this.trackSwitch;
        if (switchPreference != null) {
            // When the permission flag was never stored it defaults to true, so the switch shows
            // tracking as enabled on first run.
            switchPreference.setChecked(getActivity().getSharedPreferences("analytics_preferences", Context.MODE_PRIVATE).getBoolean("permission", true));
        }
        // The same key is fetched again through the preference manager to attach a click listener.
        // The click runs after the switch has toggled itself, so the listener sees the new checked
        // state.
        PreferenceManager preferenceManager = getPreferenceManager();
        if (preferenceManager != null) {
            PreferenceScreen managerScreen = preferenceManager.getPreferenceScreen();
            if (managerScreen != null) {
                trackSwitchPreference = managerScreen.findPreference("track_switch");
            }
            SwitchPreference trackSwitchListenerTarget = (SwitchPreference) trackSwitchPreference;
            if (trackSwitchListenerTarget != null) {
                trackSwitchListenerTarget.setOnPreferenceClickListener(new SettingsPreferenceClickListener(this, 2));
            }
        }
    }

    /**
     * Opens url as a custom tab with colorPrimary as the toolbar color. Does nothing when the
     * fragment has no activity.
     */
    public final void openCustomTab(String url) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent("android.intent.action.VIEW");
            CustomTabColorSchemeParams.Builder colorSchemeBuilder = new CustomTabColorSchemeParams.Builder();
            colorSchemeBuilder.setToolbarColor(ContextCompat.getColor(activity, R.color.colorPrimary) | -16777216);
            // A session extra holding a null binder is added when absent; browsers that support
            // custom tabs look for this key to treat a plain view intent as a custom tab.
            if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
                Bundle bundle = new Bundle();
                BundleCompat.putBinder(bundle, "android.support.customtabs.extra.SESSION", null);
                intent.putExtras(bundle);
            }
            intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
            Integer toolbarColor;
            Integer dividerColor;
            // Only the toolbar color was set on the builder, so the other scheme colors come back
            // null and their extras are skipped.
            CustomTabColorSchemeParams colorScheme = colorSchemeBuilder.build();
            toolbarColor = colorScheme.toolbarColor;
            dividerColor = colorScheme.navigationBarDividerColor;
            Bundle colorBundle = new Bundle();
            if (toolbarColor != null) {
                colorBundle.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", toolbarColor.intValue());
            }
            Integer secondaryToolbarColor = colorScheme.secondaryToolbarColor;
            if (secondaryToolbarColor != null) {
                colorBundle.putInt("android.support.customtabs.extra.SECONDARY_TOOLBAR_COLOR", secondaryToolbarColor.intValue());
            }
            Integer navigationBarColor = colorScheme.navigationBarColor;
            if (navigationBarColor != null) {
                colorBundle.putInt("androidx.browser.customtabs.extra.NAVIGATION_BAR_COLOR", navigationBarColor.intValue());
            }
            if (dividerColor != null) {
                colorBundle.putInt("androidx.browser.customtabs.extra.NAVIGATION_BAR_DIVIDER_COLOR", dividerColor.intValue());
            }
            intent.putExtras(colorBundle);
            intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);
            // The URI is set on the intent built above, which is the intent started below.
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            ContextCompat.startActivity(activity, intent, null);
        }
    }
}
