/*
 * Drives the metrics editor under Robolectric. Each test builds the activity from an intent, then
 * works its views, options menu, Back and Up. It then reads field text, field errors, visibility,
 * finishing state and the result intent. A valid Done returns a ChartSettings under
 * "revenueValues", with three churn strings and three enabled flags, one per row. A form left
 * invalid keeps the editor open with an error on each bad field. ForecastTestSupport finds buttons
 * by their text and builds the options menu.
 */
package forecast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;

import chart.ChartSettings;

import com.zoho.revenueforecaster.EditInputActivity;
import com.zoho.revenueforecaster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * setup() takes the activity through create, start and resume, so its views and action bar
     * exist before any test reads them.
     */
    private static EditInputActivity open(Intent intent) {
        return Robolectric.buildActivity(EditInputActivity.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    /**
     * Null while the field has no error set; the tests compare it with the warning strings from
     * the resources.
     */
    private static CharSequence error(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getError();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void emptyFormShowsWarningsAndStaysOpen() {
        EditInputActivity editor = open(new Intent());
        ActionBar bar = editor.getSupportActionBar();
        assertEquals("Enter Metrics", bar.getTitle());
        // The Up affordance is on even for a blank form.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // With no values yet, Back leaves only once the form is valid.
        editor.onBackPressed();
        assertFalse(editor.isFinishing());
        // Done on the blank form puts one warning on each of the four required fields and leaves
        // the activity running.
        ForecastTestSupport.clickableWithText(editor, "Done").performClick();
        assertEquals(editor.getString(R.string.current_mrr_warning), error(editor, R.id.current_mrr));
        assertEquals(editor.getString(R.string.revenue_growth_warning), error(editor, R.id.revenue_growth));
        assertEquals(editor.getString(R.string.revenue_churn_warning), error(editor, R.id.revenue_churn));
        assertEquals(editor.getString(R.string.project_time_warning), error(editor, R.id.project_time));
        assertFalse(editor.isFinishing());

        ((EditText) editor.findViewById(R.id.project_time)).setText("121");
        // 121 months is one past the limit, so the error is the greater-than warning with 120
        // appended, not the missing-value warning.
        ForecastTestSupport.clickableWithText(editor, "Done").performClick();
        assertEquals(editor.getString(R.string.project_time_greater_warning) + "120", error(editor, R.id.project_time));

    }

    @Test
    public void aFailedDoneKeepsRowOneAndTheTypedValueThroughRotation() {
        ActivityController<EditInputActivity> controller =
                Robolectric.buildActivity(EditInputActivity.class, new Intent()).setup();
        ((EditText) controller.get().findViewById(R.id.current_mrr)).setText("6000");
        // Only MRR is filled, so this Done fails. The rotation that follows must still keep row
        // one's layout visible and the typed 6000.
        ForecastTestSupport.clickableWithText(controller.get(), "Done").performClick();
        // recreate() destroys and rebuilds the activity as a configuration change would, and get()
        // then returns the new instance.
        EditInputActivity rotated = controller.recreate().get();
        assertTrue(shown(rotated, R.id.first_churn_layout));
        assertEquals("6000", text(rotated, R.id.current_mrr));
    }

    @Test
    public void sampleValuesFillTheFormAndDoneReturnsThem() {
        EditInputActivity editor = open(new Intent());
        Menu menu = ForecastTestSupport.optionsMenu(editor);
        assertEquals("Fill Sample values", menu.getItem(0).getTitle().toString());
        // Item 0 fills the sample set. Amounts and churn come back with a decimal part, months as
        // a whole number, and two churn rows are opened.
        editor.onOptionsItemSelected(menu.getItem(0));

        assertEquals("6000.0", text(editor, R.id.current_mrr));
        assertEquals("1500.0", text(editor, R.id.revenue_growth));
        assertEquals("12", text(editor, R.id.project_time));
        assertEquals("6.0", text(editor, R.id.revenue_churn));
        assertEquals("8.0", text(editor, R.id.revenue_churn2));
        assertTrue(shown(editor, R.id.second_churn_layout));
        assertFalse(shown(editor, R.id.thrid_churn_layout));
        // After use, the sample item is gone and the menu is empty.
        assertEquals(0, ForecastTestSupport.optionsMenu(editor).size());

        ForecastTestSupport.clickableWithText(editor, "Done").performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        ChartSettings values = (ChartSettings) shadowOf(editor).getResultIntent().getSerializableExtra("revenueValues");
        assertEquals(6000, values.currentMRR, 0);
        assertEquals(1500, values.revenueGrowth, 0);
        assertEquals(12, values.projectionTime);
        // Unused rows hold an empty string and a false flag, so both arrays stay three long.
        assertArrayEquals(new String[] {"6.0", "8.0", ""}, values.churnRates);
        assertArrayEquals(new boolean[] {true, true, false}, values.enabledFlags);
    }

    @Test
    public void churnRowsAreAddedAndClearedAndOnlyShownRowsCount() {
        EditInputActivity editor = open(new Intent());
        // Adding row two hides its add button and shows its clear button. Adding row three then
        // hides clear_two, so only the last shown row can be cleared.
        editor.findViewById(R.id.add_two).performClick();
        assertTrue(shown(editor, R.id.second_churn_layout));
        assertFalse(shown(editor, R.id.add_two));
        assertTrue(shown(editor, R.id.clear_two));
        editor.findViewById(R.id.add_three).performClick();
        assertTrue(shown(editor, R.id.thrid_churn_layout));
        assertFalse(shown(editor, R.id.clear_two));
        // Clearing row three brings back both clear_two and add_three.
        editor.findViewById(R.id.clear_three).performClick();
        assertFalse(shown(editor, R.id.thrid_churn_layout));
        assertTrue(shown(editor, R.id.clear_two));
        assertTrue(shown(editor, R.id.add_three));

        ((EditText) editor.findViewById(R.id.current_mrr)).setText("100");
        ((EditText) editor.findViewById(R.id.revenue_growth)).setText("10");
        ((EditText) editor.findViewById(R.id.revenue_churn)).setText("2");
        ((EditText) editor.findViewById(R.id.project_time)).setText("3");
        ((EditText) editor.findViewById(R.id.revenue_churn3)).setText("9");
        // Row two is shown and empty, so this Done fails even though the other fields are valid.
        ForecastTestSupport.clickableWithText(editor, "Done").performClick();
        // Row two is shown but empty.
        assertEquals(editor.getString(R.string.revenue_churn_warning), error(editor, R.id.revenue_churn2));
        assertFalse(editor.isFinishing());

        // Clearing row two leaves only row one. The 9 typed into the hidden row three is not
        // returned.
        editor.findViewById(R.id.clear_two).performClick();
        assertTrue(shown(editor, R.id.add_two));
        ForecastTestSupport.clickableWithText(editor, "Done").performClick();
        ChartSettings values = (ChartSettings) shadowOf(editor).getResultIntent().getSerializableExtra("revenueValues");
        assertArrayEquals(new String[] {"2", "", ""}, values.churnRates);
        assertArrayEquals(new boolean[] {true, false, false}, values.enabledFlags);
    }

    @Test
    public void churnFieldsTakeThreeDigitsAndOneDecimal() {
        EditText churn = open(new Intent()).findViewById(R.id.revenue_churn);
        // The filter allows three whole digits and one decimal digit. A second decimal digit is
        // refused, and a four-digit text is refused whole, which leaves the field empty.
        churn.setText("123.4");
        assertEquals("123.4", churn.getText().toString());
        churn.append("5");
        assertEquals("123.4", churn.getText().toString());
        churn.setText("1234");
        assertEquals("", churn.getText().toString());
    }

    @Test
    public void backAndUpWithValuesLeaveWithoutResult() {
        ChartSettings given = new ChartSettings();
        given.currentMRR = 10;
        given.churnRates = new String[] {"1", "", ""};
        given.enabledFlags[0] = true;
        // The given settings prefill the form. With them present, Back finishes at once and sets
        // no result intent.
        EditInputActivity editor = open(new Intent().putExtra("revenueValues", given));
        assertEquals("10.0", text(editor, R.id.current_mrr));
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        assertNull(shadowOf(editor).getResultIntent());

        EditInputActivity up = open(new Intent().putExtra("revenueValues", given));
        // Up, sent as the home menu item, also finishes the editor.
        up.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(up.isFinishing());
    }
}
