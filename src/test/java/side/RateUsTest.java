/*
 * Opens RateApplicationActivity under Robolectric and checks the intents its rate, share and
 * contact-support actions start, read back from the activity shadow's next started activity.
 * installedBy sets the installer the package manager reports; that installer selects the store
 * link for rating and the store line in the feedback body. rated reads the "app_rate_dont_show"
 * flag, which a successful rate sets. Buttons are found by their label text under the content
 * view, so clicking them also covers the layout's wiring.
 */
package side;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import com.zoho.revenueforecaster.RateApplicationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Rate us, share and contact support, as the buttons of layout rate_us start them. */
@RunWith(RobolectricTestRunner.class)
public class RateUsTest {
    /**
     * The package name the installer is set for, and the one the expected store links and share
     * text end with.
     */
    private static final String PACKAGE = "com.zoho.revenueforecaster";

    private RateApplicationActivity open() {
        return Robolectric.buildActivity(RateApplicationActivity.class).setup().get();
    }

    private static View button(RateApplicationActivity activity, String label) {
        // Searches the whole content view for the view showing the label, so the test clicks the
        // button as the layout shows it.
        return forecast.ForecastTestSupport.findByText(activity.findViewById(android.R.id.content), label);
    }

    private static boolean rated() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("revenueForcaster", Context.MODE_PRIVATE)
                .getBoolean("app_rate_dont_show", false);
    }

    /**
     * The deprecated setter is used because the test only needs the installer the package manager
     * reports to change.
     */
    @SuppressWarnings("deprecation")
    private static void installedBy(String installer) {
        RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName(PACKAGE, installer);
    }

    @Test
    public void rateUsOpensTheWebStorePageAndRemembersIt() {
        RateApplicationActivity activity = open();
        assertEquals("Tell others about us", activity.getTitle().toString());

        button(activity, "Rate this app").performClick();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=" + PACKAGE, store.getDataString());
        // Starting the store page sets the flag that stops the rating prompt from showing again.
        assertTrue(rated());
    }

    @Test
    public void rateUsFollowsTheStoreThatInstalledTheApp() {
        installedBy("com.amazon.venezia");
        RateApplicationActivity activity = open();
        activity.onRateUsClick(null);
        assertEquals("amzn://apps/android?p=" + PACKAGE, shadowOf(activity).getNextStartedActivity().getDataString());

        // The installer changes after the activity is open and the new link follows, so the store
        // is chosen at each click, not when the activity starts.
        installedBy("com.sec.knox.containeragent");
        activity.onRateUsClick(null);
        assertEquals("samsungapps://ProductDetail/" + PACKAGE, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void rateUsWithoutAStoreShowsTheToastAndRemembersNothing() {
        RateApplicationActivity activity = open();
        // checkActivities(true) makes starting an unresolved intent throw, as it would with no
        // store installed; the activity then shows the toast and leaves the flag unset, so rated
        // is written only after a successful start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        activity.onRateUsClick(null);

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("No app store found to rate this app.", ShadowToast.getTextOfLatestToast());
        assertFalse(rated());
    }

    @Test
    public void shareOffersAChooserWithTheStoreLink() {
        RateApplicationActivity activity = open();
        button(activity, "Share this app").performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Revenue Forecaster", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The share text ends with a space and the store page link for the package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith(" https://play.google.com/store/apps/details?id=" + PACKAGE));
    }

    @Test
    public void contactSupportMailsTheFeedbackBody() throws PackageManager.NameNotFoundException {
        installedBy("com.amazon.venezia");
        RateApplicationActivity activity = open();
        button(activity, "Contact support").performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Send feedback via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("support+mobile@helpdesk.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Revenue Forecaster - Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body must equal what buildFeedbackBody returns, so the lines checked below show that
        // method's format: a label, four spaces and a value, each on its own line.
        assertEquals(RateApplicationActivity.buildFeedbackBody(activity), body);
        String version = activity.getPackageManager().getPackageInfo(PACKAGE, 0).versionName;
        assertTrue(body.contains("\nVersion    " + version + "\n"));
        assertTrue(body.contains("\nDevice    " + Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.VERSION.SDK_INT + "\n"));
        assertTrue(body.contains("\nApp store    com.amazon.venezia\n"));

        // With no installer recorded, the app store line falls back to "UnKnown".
        installedBy(null);
        assertTrue(RateApplicationActivity.buildFeedbackBody(activity).contains("\nApp store    UnKnown\n"));
    }
}
