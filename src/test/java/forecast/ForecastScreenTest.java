/*
 * Checks the forecast screen under Robolectric, starting from settings stored through
 * ForecastTestSupport. It covers the line chart (one series per enabled churn row), the shortened
 * labels, the tap marker, table mode and its churn choice, the round trip through the editor into
 * the "revenueForcaster" preferences, and the overflow menu. Most tests open a fresh screen and
 * read its public chart, checkbox, table and settings fields directly. Each expected value follows
 * one monthly step: the next value is the current one plus growth, minus the churn percent of the
 * current one, never below 0.
 */
package forecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import org.robolectric.RuntimeEnvironment;

import chart.ChartMarkerView;
import chart.ChartSettings;
import chart.ChartValueFormatter;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.zoho.AboutActivity;
import com.zoho.FinanceAppListActivity;
import com.zoho.revenueforecaster.EditInputActivity;
import com.zoho.revenueforecaster.GraphAndTableView;
import com.zoho.revenueforecaster.R;
import com.zoho.revenueforecaster.RateApplicationActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import constants.PreferenceConstants;

/** The forecast screen: 6000 MRR, 1500 growth, 12 months, churn 5 % and 150 % (clamped at 0). */
@RunWith(RobolectricTestRunner.class)
public class ForecastScreenTest {

    private static GraphAndTableView openStored() {
        // Stores two churn rows, 5 and 150, so the screen has two series to draw.
        ForecastTestSupport.storeSettings(6000, 1500, 12, "5", "150");
        return Robolectric.buildActivity(GraphAndTableView.class).setup().get();
    }

    /** The label of the month `step` months along, step 1 being this month. */
    private static String month(int step) {
        Calendar c = Calendar.getInstance();
        // The day is pinned to the first before months are added, so the label depends only on the
        // month. Step 1 adds nothing.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, step - 1);
        // A fixed locale keeps the expected label independent of the default locale.
        return new SimpleDateFormat("MMM yyyy", Locale.US).format(c.getTime());
    }

    /**
     * Returns the text of each cell in one table row, in column order.
     */
    private static String[] cells(TableLayout table, int row) {
        TableRow r = (TableRow) table.getChildAt(row);
        String[] texts = new String[r.getChildCount()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = ((TextView) r.getChildAt(i)).getText().toString();
        }
        return texts;
    }

    @Test
    public void chartProjectsEachSelectedChurnRate() {
        GraphAndTableView screen = openStored();
        LineData data = screen.lineChart.getLineData();
        assertEquals(2, data.getDataSetCount());
        // There are 15 month labels but 13 values per series (the start month plus 12 projected),
        // so the axis runs two labels past the data.
        assertEquals(15, data.getXVals().size());
        assertEquals(month(1), data.getXVals().get(0));
        assertEquals(month(15), data.getXVals().get(14));

        LineDataSet five = data.getDataSetByIndex(0);
        assertEquals("5%", five.getLabel());
        assertEquals(13, five.getYVals().size());
        assertEquals(6000f, five.getYValForXIndex(0), 0);
        // At 5 % churn: 6000 + 1500 - 300 = 7200, then 7200 + 1500 - 360 = 8340.
        assertEquals(7200f, five.getYValForXIndex(1), 0);
        assertEquals(8340f, five.getYValForXIndex(2), 0);

        // 6000 + 1500 - 9000 is negative: clamped at 0, and growth stops.
        LineDataSet high = data.getDataSetByIndex(1);
        assertEquals(0f, high.getYValForXIndex(1), 0);
        assertEquals(0f, high.getYValForXIndex(12), 0);
        // With two series shown, neither is filled, and the left axis starts at 0.
        assertFalse(five.isDrawFilledEnabled());
        assertEquals(0f, screen.lineChart.getAxisLeft().getAxisMinimum(0), 0);
    }

    @Test
    public void yLabelsAreShortened() {
        GraphAndTableView screen = openStored();
        assertEquals("1.5K", screen.lineChart.getAxisLeft().getFormattedLabel(1500f));
        ChartValueFormatter formatter = new ChartValueFormatter(screen);
        assertEquals("999", formatter.getFormattedValue(999f, null));
        // Negatives are not shortened. Millions and billions keep one decimal, so 2340000 gives
        // 2.3M, and a value as large as 2e15 gets an empty label.
        assertEquals("-5000", formatter.getFormattedValue(-5000f, null));
        assertEquals("2.3M", formatter.getFormattedValue(2340000f, null));
        assertEquals("1.5G", formatter.getFormattedValue(1.5e9f, null));
        assertEquals("", formatter.getFormattedValue(2e15f, null));
    }

    @Test
    public void checkboxesShowAndHideSeries() {
        GraphAndTableView screen = openStored();
        // Both stored rows are checked and labelled with their percent. The third box, with no
        // churn stored, is gone.
        assertTrue(screen.checkBoxes[1].isChecked());
        assertEquals("150%", screen.checkBoxes[1].getText().toString());
        assertEquals(View.GONE, screen.checkBoxes[2].getVisibility());

        // Unchecking 150 % leaves one series, which is then drawn filled. Checking it again brings
        // both series back.
        screen.checkBoxes[1].performClick();
        LineData data = screen.lineChart.getLineData();
        assertEquals(1, data.getDataSetCount());
        assertEquals("5%", data.getDataSetByIndex(0).getLabel());
        assertTrue(data.getDataSetByIndex(0).isDrawFilledEnabled());

        screen.checkBoxes[1].performClick();
        assertEquals(2, screen.lineChart.getLineData().getDataSetCount());
    }

    @Test
    public void tappingThePlotShowsTheMarkerWithEachSeriesValue() {
        GraphAndTableView screen = openStored();
        View chart = screen.lineChart;
        // The chart needs a measured size before a touch can map to an entry. The point 400, 300
        // is the middle of the 800 by 600 plot.
        chart.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 800, 600);
        long now = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 300, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 400, 300, 0));

        ChartMarkerView marker = (ChartMarkerView) screen.lineChart.getMarkerView();
        // Drawing the chart fills the marker label, one line per series.
        chart.draw(new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)));
        String[] lines = marker.labelView.getText().toString().trim().split("\n");
        assertEquals(2, lines.length);
        // The tapped month lies past the start, so the 5 % line shows a dollar value other than
        // the starting 6000, while the 150 % series is 0 there.
        assertTrue(lines[0], lines[0].matches("\\$\\d+\\.0") && !lines[0].equals("$6000.0"));
        assertEquals("$0.0", lines[1]);
    }

    @Test
    public void tableShowsTheChosenChurnColumnInThousands() {
        GraphAndTableView screen = openStored();
        // The toggle swaps the chart for the table.
        screen.toggleButton.performClick();
        assertEquals(View.VISIBLE, screen.tableLayout.getVisibility());
        assertEquals(View.GONE, screen.lineChart.getVisibility());

        TableLayout months = screen.findViewById(R.id.table_leftColumn);
        TableLayout body = screen.findViewById(R.id.table_body);
        assertEquals(15, body.getChildCount());
        assertEquals("Months", cells(months, 0)[0]);
        // Row 0 of the left column is the header, and row 1 is next month, the first projected
        // one.
        assertEquals(month(2), cells(months, 1)[0]);
        // Each row's cells are the month's start, growth, churn and end in thousands: 6000, 1500,
        // 5 % of 6000 = 300, and 7200.
        assertEquals("6K 1.5K 0.3K 7.2K", String.join(" ", cells(body, 1)));
        assertEquals("7.2K 1.5K 0.36K 8.34K", String.join(" ", cells(body, 2)));

        // Picking the second title shows the 150 % column and colours the top line with that
        // series' colour. A churn of 9000 takes 6000 + 1500 to 0, the growth cell reads 0K, and
        // every later row is zero.
        screen.tableTitle2.performClick();
        assertEquals(ContextCompat.getColor(screen, R.color.graph2_color),
                ((ColorDrawable) screen.tableTopLine.getBackground()).getColor());
        assertEquals("6K 0K 9K 0K", String.join(" ", cells(body, 1)));
        assertEquals("0K 0K 0K 0K", String.join(" ", cells(body, 2)));

        // Toggling again brings the chart back and hides the table.
        screen.toggleButton.performClick();
        assertEquals(View.VISIBLE, screen.lineChart.getVisibility());
        assertEquals(View.GONE, screen.tableLayout.getVisibility());
    }

    @Test
    public void aFractionalGrowthIsTabledInACommaLocale() {
        Locale given = Locale.getDefault();
        // The locale is set before the screen opens and restored in finally, so later tests keep
        // the default.
        Locale.setDefault(Locale.GERMANY);
        try {
            GraphAndTableView screen = openStored();
            // A growth of 1500.5, redrawn by clicking the first title, shows decimal commas: 1,5K,
            // 0,3K and 7,2K.
            screen.revenueValues.revenueGrowth = 1500.5;
            screen.tableTitle1.performClick();
            TableLayout body = screen.findViewById(R.id.table_body);
            assertEquals("6K 1,5K 0,3K 7,2K", String.join(" ", cells(body, 1)));
        } finally {
            Locale.setDefault(given);
        }
    }

    @Test
    public void editorResultsAreStoredAndReadBackAndModeSurvivesRecreation() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("revenueForcaster", Context.MODE_PRIVATE);
        // A third churn row stored beforehand must be removed once the editor returns only two
        // rows.
        prefs.edit().putString(PreferenceConstants.preferenceKeys[2], "3").commit();
        GraphAndTableView screen = Robolectric.buildActivity(GraphAndTableView.class).setup().get();
        // With no MRR or growth stored, the screen starts the editor for a result.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();

        EditInputActivity editor = Robolectric.buildActivity(EditInputActivity.class, started.intent).setup().get();
        // The editor is built from that request's intent, filled with sample values and finished.
        // Its result intent is then handed back as the answer to the request.
        editor.onOptionsItemSelected(ForecastTestSupport.optionsMenu(editor).getItem(0));
        ForecastTestSupport.clickableWithText(editor, "Done").performClick();
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

        // MRR and growth are stored as longs, months as an int, and churn rows as strings under
        // preferenceKeys.
        assertEquals(6000, prefs.getLong("currentMRR", 0));
        assertEquals(1500, prefs.getLong("revenueGrowth", 0));
        assertEquals(12, prefs.getInt("projectionTime", 0));
        assertEquals("6.0", prefs.getString(PreferenceConstants.preferenceKeys[0], null));
        assertEquals("8.0", prefs.getString(PreferenceConstants.preferenceKeys[1], null));
        assertFalse(prefs.contains(PreferenceConstants.preferenceKeys[2]));

        // A new screen reads the stored settings back and draws one series per stored row.
        ActivityController<GraphAndTableView> next = Robolectric.buildActivity(GraphAndTableView.class).setup();
        ChartSettings read = next.get().revenueValues;
        assertEquals(6000, read.currentMRR, 0);
        assertEquals("8.0", read.churnRates[1]);
        assertFalse(read.enabledFlags[2]);
        assertEquals(2, next.get().lineChart.getLineData().getDataSetCount());

        next.get().toggleButton.performClick();
        // Table mode survives recreation, along with the settings.
        next.recreate();
        GraphAndTableView again = next.get();
        assertFalse(again.graphDisplayed);
        assertEquals(View.VISIBLE, again.tableLayout.getVisibility());
        assertEquals("6.0", again.revenueValues.churnRates[0]);
    }

    @Test
    public void overflowMenuOpensSupportMailAndTheOtherScreens() {
        GraphAndTableView screen = openStored();
        Menu menu = ForecastTestSupport.optionsMenu(screen);
        // The menu has four items with ids 0 to 3, and item 0 is the support contact.
        assertEquals(4, menu.size());
        assertEquals(screen.getString(R.string.support_contact), menu.findItem(0).getTitle().toString());

        screen.onOptionsItemSelected(menu.findItem(0));
        // Item 0 starts a chooser that wraps a send intent carrying the support address, the
        // feedback subject and a body text.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("help@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(screen.getString(R.string.feedback_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertNotEquals(null, mail.getStringExtra(Intent.EXTRA_TEXT));

        Class<?>[] screens = {RateApplicationActivity.class, AboutActivity.class, FinanceAppListActivity.class};
        // Ids 1, 2 and 3 open the rating, about and app list screens, in that order.
        for (int id = 1; id <= 3; id++) {
            screen.onOptionsItemSelected(menu.findItem(id));
            assertEquals(screens[id - 1].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
