/*
 * Robolectric tests of the finance app list. open sets the default locale and builds the activity,
 * names reads the item names from its appItems, and row binds one item's view through the list's
 * adapter so its button can be read and clicked. install registers a package with a launcher
 * activity in the shadow package manager, which turns a row's button from Try to Open. Clicks are
 * checked by the next started intent, by a toast and by the events SideTestSupport reads.
 * restoreLocale undoes open's locale change after each test.
 */
package side;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.zoho.FinanceAppListActivity;
import com.zoho.revenueforecaster.R;

import app.settings.AppListItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** The related-apps list: its sections, the row buttons and what a click starts and logs. */
@RunWith(RobolectricTestRunner.class)
public class RelatedAppsTest {
    /**
     * Captured when JUnit creates the instance for each test, so it holds the default from before
     * any open call changed it.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private static FinanceAppListActivity open(Locale country) {
        // Set before the build because setup runs onCreate, and the assertions below expect
        // different list contents for en-IN and the US.
        Locale.setDefault(country);
        return Robolectric.buildActivity(FinanceAppListActivity.class).setup().get();
    }

    private static List<String> names(FinanceAppListActivity activity) {
        List<String> names = new ArrayList<>();
        for (Object item : activity.appItems) {
            // Every item, section headers included, is cast to AppListItem; headers carry their
            // title in appName.
            names.add(((AppListItem) item).appName);
        }
        return names;
    }

    /** The row view the list's adapter binds for the item with this name. */
    private static View row(FinanceAppListActivity activity, String name) {
        ListView list = activity.findViewById(R.id.app_list);
        // The name must be in the list, since indexOf gives -1 otherwise. A null convertView makes
        // the adapter build a new row rather than reuse one.
        int position = names(activity).indexOf(name);
        return list.getAdapter().getView(position, null, list);
    }

    private static void install(String packageName) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        pm.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        // The MAIN/LAUNCHER filter on a main activity is what lets
        // PackageManager.getLaunchIntentForPackage resolve the package.
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }

    @Test
    public void sectionsAndBooksTitleFollowTheCountry() {
        FinanceAppListActivity india = open(new Locale("en", "IN"));
        List<String> names = names(india);
        assertEquals("Free tools", names.get(0));
        // Only the India list has Daybook. Removing that one item moves Books from position 7 to 6
        // and the size from 11 to 10, as the US checks expect. The Books title differs too.
        assertEquals("Example Daybook", names.get(1));
        assertEquals("Cloud software for your business", names.get(5));
        assertEquals("Example Subscriptions", names.get(6));
        assertEquals("GST Accounting App - Example Books", names.get(7));
        assertEquals(11, names.size());

        List<String> elsewhere = names(open(Locale.US));
        assertFalse(elsewhere.contains("Example Daybook"));
        assertEquals("Example Books", elsewhere.get(6));
        assertEquals(10, elsewhere.size());

        View header = row(india, "Free tools");
        assertEquals(View.VISIBLE, header.findViewById(R.id.header_title).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.app_details_root_layout).getVisibility());
    }

    @Test
    public void installedAppIsOpenedAndLogged() {
        // Installed before the activity is built, so the package is present whenever the app
        // checks for it.
        install("com.zoho.books");
        FinanceAppListActivity activity = open(new Locale("en", "IN"));
        View books = row(activity, "GST Accounting App - Example Books");
        assertEquals("Open", ((TextView) books.findViewById(R.id.add_button)).getText().toString());

        books.findViewById(R.id.add_button).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        // The started intent targets the installed package rather than the store.
        assertEquals("com.zoho.books", started.getComponent().getPackageName());
        assertTrue(SideTestSupport.loggedEvents().contains("Promotions-Open_Books"));
    }

    @Test
    public void missingAppOpensItsStorePageWithTheReferrerAndIsLogged() {
        FinanceAppListActivity activity = open(Locale.US);
        Button add = row(activity, "Example Invoice").findViewById(R.id.add_button);
        assertEquals("Try", add.getText().toString());

        add.performClick();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The referrer is percent-encoded: %3D stands for '=', giving
        // utm_source=revenue_forecaster_android once decoded.
        assertEquals("http://play.google.com/store/apps/details?id=com.zoho.invoice"
                + "&referrer=utm_source%3Drevenue_forecaster_android", store.getDataString());
        assertTrue(SideTestSupport.loggedEvents().contains("Promotions-Try_Invoice_From_Apps_List"));
    }

    @Test
    public void nothingToOpenTheStoreShowsInstallerNotFound() {
        FinanceAppListActivity activity = open(Locale.US);
        // With activity checking on, Robolectric's startActivity throws ActivityNotFoundException
        // when nothing resolves the intent. The app is then expected to show the toast and record
        // no started activity.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        row(activity, "Free Invoice Generator").findViewById(R.id.add_button).performClick();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("No app found to open this.", ShadowToast.getTextOfLatestToast());
    }
}
