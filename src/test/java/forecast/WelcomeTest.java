/*
 * Drives the app's launch screen and its custom text views under Robolectric. The first test
 * follows one run in order. Main shows the welcome layout. The "Get started" click stores a marker
 * in the revenueForcaster preferences and starts GraphAndTableView with the firsttime extra. That
 * forecast screen asks for the editor once, with request code 1. A second Main launch then finds
 * the marker and forwards straight to the forecast screen with firsttime false. The second test
 * empties the FontCache statics, then checks that the Roboto text views fill that cache and share
 * its typefaces.
 */
package forecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.zoho.revenueforecaster.EditInputActivity;
import com.zoho.revenueforecaster.GraphAndTableView;
import com.zoho.revenueforecaster.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import runtime.FontCache;
import views.RobotoLightTextView;
import views.RobotoSlabTextView;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    @Test
    public void firstRunShowsWelcomeThenEditorOnceAndLaterLaunchesSkipIt() {
        // setup() runs the activity through create, start and resume; nothing is stored yet, so
        // Main stays on the welcome screen instead of finishing.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        assertFalse(main.isFinishing());

        // clickableWithText climbs from the label to the first ancestor with a click listener, so
        // the click reaches the layout's handler and not the bare text.
        ForecastTestSupport.clickableWithText(main, "Get started").performClick();

        Intent forecast = shadowOf(main).getNextStartedActivity();
        assertEquals(GraphAndTableView.class.getName(), forecast.getComponent().getClassName());
        assertTrue(forecast.getBooleanExtra("firsttime", false));
        assertTrue(main.isFinishing());
        // This stored key is what makes the second Main launch below skip the welcome screen.
        assertTrue(RuntimeEnvironment.getApplication()
                .getSharedPreferences("revenueForcaster", Context.MODE_PRIVATE).contains("first_time_over"));

        // Nothing is stored yet, so the forecast screen opens the editor, and only once.
        shadowOf(main).clearNextStartedActivities();
        // Building the forecast activity from the very intent Main started carries the firsttime
        // extra over.
        GraphAndTableView graph = Robolectric.buildActivity(GraphAndTableView.class, forecast).setup().get();
        ShadowActivity.IntentForResult editor = shadowOf(graph).getNextStartedActivityForResult();
        assertEquals(EditInputActivity.class.getName(), editor.intent.getComponent().getClassName());
        assertEquals(1, editor.requestCode);
        assertTrue(editor.intent.getBooleanExtra("firsttime", false));
        // A second null proves the editor was started once, not once per lifecycle step of
        // setup().
        assertNull(shadowOf(graph).getNextStartedActivityForResult());

        // The application preferences still hold first_time_over from the click above, so this
        // launch forwards at once.
        Main again = Robolectric.buildActivity(Main.class).setup().get();
        Intent skipped = shadowOf(again).getNextStartedActivity();
        assertEquals(GraphAndTableView.class.getName(), skipped.getComponent().getClassName());
        // With true as the default, this passes only if the extra is present and set to false.
        assertFalse(skipped.getBooleanExtra("firsttime", true));
        assertTrue(again.isFinishing());
    }

    @Test
    public void textViewsUseTheirAssetFonts() {
        // Emptying the static cache first means the checks below prove these views filled it, not
        // an earlier test.
        FontCache.slabTypeface = null;
        FontCache.lightTypeface = null;
        Main main = Robolectric.buildActivity(Main.class).setup().get();

        TextView title = (TextView) ForecastTestSupport.findByText(main.findViewById(android.R.id.content), "Revenue Forecaster");
        assertTrue(title instanceof RobotoSlabTextView);
        assertNotNull(FontCache.slabTypeface);
        // assertSame checks identity: the title holds the cached Typeface object itself, not a
        // second copy loaded from assets.
        assertSame(FontCache.slabTypeface, title.getTypeface());

        RobotoLightTextView light = new RobotoLightTextView(main);
        assertNotNull(FontCache.lightTypeface);
        assertSame(FontCache.lightTypeface, light.getTypeface());
        // Later views share the cached typeface.
        assertSame(FontCache.lightTypeface, new RobotoLightTextView(main).getTypeface());
    }
}
