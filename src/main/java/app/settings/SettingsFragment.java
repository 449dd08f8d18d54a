package app.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.widget.a0_2;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;
import androidx.preference.b0_2;
import androidx.preference.t_2;
import androidx.preference.x_2;

import app.cache.CacheDao;
import app.sync2.ZennonixDao;

import com.zoho.revenueforecaster.R;

import content.BundleBinders;
import content.ContextColors;

import intents.ActivityStarter;

/**
 * Settings screen inflated from R.xml.preference_fragment. Version, privacy, terms and tracking
 * entries are wired by key.
 */
public final class SettingsFragment extends t_2 {
    public static final int DEFAULT_ORDINAL;
    public SwitchPreference trackSwitch;

    static {
        DEFAULT_ORDINAL = 0;
    }

    /**
     * Inflates the preference XML and installs it as the current screen. Throws when Y is still
     * null.
     */
    @Override // androidx.preference.t_2
    public final void O() {
        b0_2 preferenceManager = this.Y;
        if (preferenceManager != null) {
            Context context = I();
            PreferenceScreen currentScreen = this.Y.g;
            // e is set only while the XML is inflated and attached, and is cleared further down.
            preferenceManager.e = true;
            x_2 inflater = new x_2(context, preferenceManager);
            XmlResourceParser xml = context.getResources().getXml(R.xml.preference_fragment);
            PreferenceGroup group;
            // The parser is closed in finally so it is released even if inflation throws.
            try {
                group = inflater.c(xml, currentScreen);
            } finally {
                xml.close();
            }
            PreferenceScreen screen = (PreferenceScreen) group;
            screen.j(preferenceManager);
            // Any pending editor is applied before the flag is cleared.
            SharedPreferences.Editor editor = preferenceManager.d;
            if (editor != null) {
                editor.apply();
            }
            preferenceManager.e = false;
            boolean changed = false;
            b0_2 manager = this.Y;
            PreferenceScreen preferenceScreen = manager.g;
            // The screen is replaced only when it differs, and the previous screen gets m() before
            // it is dropped.
            if (screen != preferenceScreen) {
                if (preferenceScreen != null) {
                    preferenceScreen.m();
                }
                manager.g = screen;
                changed = true;
            }
            if (changed) {
                this.a0 = true;
                // Message 1 is posted only when b0 is set and none is already queued, so repeated
                // calls do not stack messages.
                if (this.b0 && !this.d0.hasMessages(1)) {
                    this.d0.obtainMessage(1).sendToTarget();
                    return;
                }
                return;
            }
            return;
        }
        throw new RuntimeException("This should be called after super.onCreate.");
    }

    /**
     * Every lookup below tolerates a null screen or a missing key by skipping that preference.
     */
    @Override // androidx.preference.t_2
    public final void t(Bundle bundle) {
        Preference versionPreference;
        Preference trackPreference;
        Preference privacyPreference;
        Preference tosPreference;
        super.t(bundle);
        Preference trackSwitchPreference = null;
        PreferenceScreen versionScreen = this.Y.g;
        if (versionScreen != null) {
            versionPreference = versionScreen.x("version");
        } else {
            versionPreference = null;
        }
        PreferenceScreen trackScreen = this.Y.g;
        if (trackScreen != null) {
            trackPreference = (SwitchPreference) trackScreen.x("track_switch");
        } else {
            trackPreference = null;
        }
        // trackSwitch stays null when the key is absent, and the click listener then treats
        // tracking as off.
        this.trackSwitch = (SwitchPreference) trackPreference;
        if (versionPreference != null) {
            // The version string is fixed here, not read from the package.
            versionPreference.u("3.1");
        }
        PreferenceScreen privacyScreen = this.Y.g;
        if (privacyScreen != null) {
            privacyPreference = privacyScreen.x("privacy");
        } else {
            privacyPreference = null;
        }
        if (privacyPreference != null) {
            // Action codes 0, 1 and 2 select the branch in SettingsPreferenceClickListener.
            privacyPreference.i = new SettingsPreferenceClickListener(this, 0);
        }
        PreferenceScreen tosScreen = this.Y.g;
        if (tosScreen != null) {
            tosPreference = tosScreen.x("tos");
        } else {
            tosPreference = null;
        }
        if (tosPreference != null) {
            tosPreference.i = new SettingsPreferenceClickListener(this, 1);
        }
        SwitchPreference switchPreference = this.trackSwitch;
        if (switchPreference != null) {
            // The initial state comes from "analytics_preferences" key "permission", defaulting to
            // true when nothing is stored.
            switchPreference.x(g().getSharedPreferences("analytics_preferences", 0).getBoolean("permission", true));
        }
        b0_2 preferenceManager = this.Y;
        if (preferenceManager != null) {
            PreferenceScreen managerScreen = preferenceManager.g;
            if (managerScreen != null) {
                trackSwitchPreference = managerScreen.x("track_switch");
            }
            SwitchPreference trackSwitchListenerTarget = (SwitchPreference) trackSwitchPreference;
            if (trackSwitchListenerTarget != null) {
                trackSwitchListenerTarget.i = new SettingsPreferenceClickListener(this, 2);
            }
        }
    }

    /**
     * Opens str as a custom tab with colorPrimary as the toolbar color. Does nothing when the
     * fragment has no activity.
     */
    public final void openCustomTab(String str) {
        FragmentActivity activity = g();
        if (activity != null) {
            Intent intent = new Intent("android.intent.action.VIEW");
            CacheDao cacheDaoDataStore = new CacheDao(1);
            // ORing with -16777216 (0xFF000000) forces full alpha, so 0x00336699 becomes
            // 0xFF336699.
            cacheDaoDataStore.toolbarColor = Integer.valueOf(ContextColors.getColor(activity, R.color.colorPrimary) | -16777216);
            // The session extra, even with a null binder, is what marks this VIEW intent as a
            // custom tab. It is added only when not already present.
            if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
                Bundle bundle = new Bundle();
                BundleBinders.putBinder(bundle, "android.support.customtabs.extra.SESSION", null);
                intent.putExtras(bundle);
            }
            intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
            Integer toolbarColor;
            Integer dividerColor;
            // Only the toolbar color is set above. The other colors are passed as they are, and
            // each null one is left out of the bundle.
            ZennonixDao colorScheme = new ZennonixDao(toolbarColor = (Integer) cacheDaoDataStore.toolbarColor, (Integer) cacheDaoDataStore.secondaryToolbarColor, (Integer) cacheDaoDataStore.navigationBarColor, dividerColor = (Integer) cacheDaoDataStore.navigationBarDividerColor);
            Bundle bundle2 = new Bundle();
            if (toolbarColor != null) {
                bundle2.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", toolbarColor.intValue());
            }
            Integer secondaryToolbarColor = (Integer) colorScheme.insertAdapter;
            if (secondaryToolbarColor != null) {
                bundle2.putInt("android.support.customtabs.extra.SECONDARY_TOOLBAR_COLOR", secondaryToolbarColor.intValue());
            }
            Integer navigationBarColor = (Integer) colorScheme.deleteAdapter;
            if (navigationBarColor != null) {
                bundle2.putInt("androidx.browser.customtabs.extra.NAVIGATION_BAR_COLOR", navigationBarColor.intValue());
            }
            if (dividerColor != null) {
                bundle2.putInt("androidx.browser.customtabs.extra.NAVIGATION_BAR_DIVIDER_COLOR", dividerColor.intValue());
            }
            intent.putExtras(bundle2);
            intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);
            a0_2 intentHolder = new a0_2(intent, 2, null);
            // The URI is set on the intent held by intentHolder, which is the intent started
            // below.
            Uri uri = Uri.parse(str);
            ((Intent) intentHolder.f_3).setData(uri);
            ActivityStarter.startActivity(activity, (Intent) intentHolder.f_3, (Bundle) intentHolder.g);
        }
    }
}
