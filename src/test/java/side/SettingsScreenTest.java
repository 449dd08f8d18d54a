/*
 * Robolectric tests of the settings screen. open builds AboutActivity and takes the
 * SettingsFragment it places in android.R.id.content; preferences are then found and clicked by
 * key. The usage opt-in is the boolean "permission" in the analytics_preferences file. The switch
 * reads it when the fragment is created and, on each click, writes it and sets the
 * TrackingController state.
 */
package side;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.content.ContextCompat;
import androidx.preference.SwitchPreference;

import com.zoho.AboutActivity;
import com.zoho.revenueforecaster.R;

import app.settings.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tracking.TrackingController;

/** The settings (about) screen: its rows, the Custom Tab pages and the usage-tracking switch. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    private static SharedPreferences analyticsPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("analytics_preferences", Context.MODE_PRIVATE);
    }

    private AboutActivity activity;

    private SettingsFragment open() {
        // Kept in the field so tests can read started intents and resources from the activity the
        // fragment belongs to.
        activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        return (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void screenListsVersionPagesAndSwitchFromTheStoredOptIn() {
        SettingsFragment fragment = open();

        assertEquals("3.1", fragment.findPreference("version").getSummary().toString());
        assertNotNull(fragment.findPreference("privacy"));
        assertNotNull(fragment.findPreference("tos"));
        // Checked with nothing stored, so a missing permission value counts as opted in.
        assertTrue(((SwitchPreference) fragment.findPreference("track_switch")).isChecked());

        // commit writes synchronously, so the fragment built by the next open already reads false.
        analyticsPrefs().edit().putBoolean("permission", false).commit();
        assertFalse(open().trackSwitch.isChecked());
    }

    @Test
    public void privacyAndTermsOpenInACustomTabWithThePrimaryColour() {
        SettingsFragment fragment = open();
        // OR-ing in 0xFF000000 forces full alpha (0x00112233 becomes 0xFF112233), so the
        // comparison holds whatever alpha the resource has.
        int primary = ContextCompat.getColor(activity, R.color.colorPrimary) | 0xFF000000;

        fragment.findPreference("privacy").performClick();
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://www.vendor.example/privacy.html", tab.getDataString());
        // CustomTabsIntent.Builder always puts the session key, even without a session, so its
        // presence shows the intent came from that builder.
        assertTrue(tab.getExtras().containsKey("android.support.customtabs.extra.SESSION"));
        assertEquals(primary, tab.getIntExtra("android.support.customtabs.extra.TOOLBAR_COLOR", 0));

        fragment.findPreference("tos").performClick();
        assertEquals("https://www.vendor.example/terms.html", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void switchTurnsAnalyticsAndSdkTrackingOffAndOn() {
        SettingsFragment fragment = open();

        // The switch starts checked, so the first click opts out and the second opts back in.
        fragment.trackSwitch.performClick();
        assertFalse(fragment.trackSwitch.isChecked());
        assertFalse(analyticsPrefs().getBoolean("permission", true));
        assertEquals(-1, TrackingController.getInstance().getTrackingState());

        fragment.trackSwitch.performClick();
        assertTrue(analyticsPrefs().getBoolean("permission", false));
        assertEquals(4, TrackingController.getInstance().getTrackingState());
    }
}
