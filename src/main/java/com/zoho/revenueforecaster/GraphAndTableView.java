/*
 * Shows a monthly recurring revenue (MRR) projection for up to three churn rates, either as a line
 * chart or as a table, and opens an editor activity to change the inputs. The inputs live in one
 * ChartSettings object. onCreate loads it from the "revenueForcaster" preferences or from saved
 * instance state; if neither has it, the field stays null and the editor opens instead.
 * onActivityResult takes the edited settings back from that editor, redraws, and writes them to
 * the same preferences. refreshViews drives all drawing: updateChart builds one line per enabled
 * rate, selectTableColumn builds the month table for one rate, and graphAndTableToggle picks which
 * of the two is visible. Chart and table apply the same monthly step, ending MRR = starting MRR +
 * growth − starting MRR × churn / 100, floored at zero.
 */
package com.zoho.revenueforecaster;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.zoho.AboutActivity;
import com.zoho.FinanceAppListActivity;

import app.report.CrashReporting;
import report.ConsentCancelListener;
import report.ConsentOptionClickHandler;
import report.ConsentPreferences;

import zennonix.runtime.ZennonixContextWrapper;

import app.crash.CrashSyncManager;

import calendar.MonthSelection;

import chart.ChartModel;
import chart.ChartSettings;
import chart.ChartValueFormatter;
import chart.CheckedChangeHandler;
import chart.TableRowValues;
import chart.DialogClickHandler;

import constants.PreferenceConstants;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;

import views.RobotoLightTextView;
import views.RobotoRegularTextView;

/**
 * The three-slot arrays below are indexed by churn slot 0 to 2. This is the same index used for
 * ChartSettings.churnRates and enabledFlags, ChartModel.colors and
 * PreferenceConstants.preferenceKeys, so one number ties a slot's layout, checkbox, table title
 * and stored key together.
 */
public class GraphAndTableView extends AppCompatActivity {
    public LineChart lineChart;
    /**
     * Current inputs for chart and table, null until loaded or edited. refreshViews, updateChart
     * and selectTableColumn read it without a null check, so they must only run once it is set;
     * onCreate calls refreshViews only in its non-null branch.
     */
    public ChartSettings revenueValues;
    public LinearLayout tableLayout;
    public final LinearLayout[] revenueChurnLayouts = new LinearLayout[3];
    public final CheckBox[] checkBoxes = new CheckBox[3];
    public ImageView toggleButton;
    public HorizontalScrollView horizontalScroll;
    public TextView tableTitle1, tableTitle2, tableTitle3;
    public View tableTopLine;

    public LinearLayout checkboxLayout;
    /**
     * Column that refreshViews selects after each refresh, so the table always reopens on the
     * first churn slot.
     */
    public static final int FIRST_INDEX = 0;
    /**
     * True shows the chart and checkboxes, false shows the table. The value survives recreation
     * through onSaveInstanceState.
     */
    public Boolean graphDisplayed = true;
    /**
     * Assigned in onCreate right after setContentView; onCreateOptionsMenu and selectTableColumn
     * read it.
     */
    public Resources mResources;

    /**
     * The item ids 0 to 3 added here are the cases onOptionsItemSelected switches on, so adding or
     * reordering an item means changing both methods.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 0, 1, mResources.getString(R.string.support_contact)).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        menu.add(0, 1, 1, mResources.getString(R.string.tell_about_us)).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        menu.add(0, 2, 1, mResources.getString(R.string.safety_privacy)).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        menu.add(0, 3, 1, mResources.getString(R.string.zoho_apps)).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Binds views, then picks where the settings come from: a fresh start reads preferences, and a
     * recreation restores the bundle written by onSaveInstanceState. After that it may show two
     * consent dialogs, and it either draws or opens the editor.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.graph_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mResources = getResources();
        tableLayout = findViewById(R.id.table);
        horizontalScroll = findViewById(R.id.horizontal_scroll);
        lineChart = findViewById(R.id.chart);
        toggleButton = findViewById(R.id.toggleButton);
        revenueChurnLayouts[0] = findViewById(R.id.revenue_churn_layout);
        revenueChurnLayouts[1] = findViewById(R.id.revenue_churn_layout2);
        revenueChurnLayouts[2] = findViewById(R.id.revenue_churn_layout3);
        checkBoxes[0] = findViewById(R.id.check_one);
        checkBoxes[1] = findViewById(R.id.check_two);
        checkBoxes[2] = findViewById(R.id.check_three);
        checkboxLayout = findViewById(R.id.checkbox_layout);
        tableTitle1 = findViewById(R.id.table_title1);
        tableTitle2 = findViewById(R.id.table_title2);
        tableTitle3 = findViewById(R.id.table_title3);
        tableTopLine = findViewById(R.id.table_top_line);

        horizontalScroll.setHorizontalScrollBarEnabled(true);

        if (savedInstanceState == null) {

            // The presence of "currentMRR" is taken as the sign that onActivityResult saved
            // settings earlier. The defaults 6000, 1500 and 12 apply only when that key exists but
            // a later key is missing.
            SharedPreferences preference = getSharedPreferences("revenueForcaster",
                    Context.MODE_PRIVATE);

            if (preference.contains("currentMRR")) {
                revenueValues = new ChartSettings();
                long mrr = preference.getLong("currentMRR", 6000);
                long growth = preference.getLong("revenueGrowth",
                        1500);

                revenueValues.currentMRR = mrr;
                revenueValues.revenueGrowth = growth;
                // A slot counts as enabled only when its stored rate string is non-empty.
                // onActivityResult removes the keys of unchecked slots, so a removed key reads
                // back as "" and disables the slot, while churnRates keeps whatever ChartSettings
                // starts with.
                for (int i = 0; i < 3; i++) {
                    String value = preference.getString(
                            PreferenceConstants.preferenceKeys[i], "");
                    if (!TextUtils.isEmpty(value)) {
                        revenueValues.churnRates[i] = value;
                        revenueValues.enabledFlags[i] = true;
                    } else {
                        revenueValues.enabledFlags[i] = false;
                    }
                }
                // projectionTime sets both the chart length and the number of table rows; the
                // default read here is 12.
                revenueValues.projectionTime = preference.getInt(
                        "projectionTime", 12);
            }

            // The same launch extra is passed on to the editor by onEditInfos.
            boolean firsttime = getIntent().getBooleanExtra("firsttime", false);

            // With nothing stored the editor opens once further down, so it is opened here only
            // when settings exist.
            if (firsttime && revenueValues != null) {
                onEditInfos(null);
            }

        } else {
            // The cast relies on onSaveInstanceState having stored a ChartSettings. If the stored
            // value is null, the editor opens further down.
            revenueValues = (ChartSettings) savedInstanceState.getSerializable("revenueValues");
            // onSaveInstanceState writes this key as a Boolean object through putSerializable;
            // getBoolean reads it back and yields false if the key is absent.
            graphDisplayed = savedInstanceState.getBoolean("isGraphDisplayed");
        }

        // Ask for crash report consent when the last recorded crash has not been tracked yet
        kotlin.Lazy exceptionLazy = CrashReporting.INSTANCE.exceptionLazy;
        // The crash dialog needs all three of these: the user has not asked to stop seeing it, the
        // last crash is not marked tracked, and a stored crash record exists that parses as JSON.
        if (!ConsentPreferences.preferences.getValue().getBoolean("dontShowPopupAgain", false)
                && !((CrashSyncManager) exceptionLazy.getValue()).preferences.getBoolean("isLastCrashTracked", false)) {
            JSONObject crashJson;
            // Any failure while reading or parsing the stored crash text is treated the same as no
            // crash, so no dialog appears.
            try {
                String lastCrash = ((CrashSyncManager) exceptionLazy.getValue()).preferences.getString("lastCrashInfo", null);
                if (lastCrash == null) {
                    crashJson = null;
                } else {
                    crashJson = new JSONObject(lastCrash);
                }
            } catch (Throwable e) {
                crashJson = null;
            }
            if (crashJson != null) {
                // The dialog strings are looked up through the wrapper's Resources rather than the
                // activity's own.
                ContextWrapper wrapper = new ZennonixContextWrapper(this);
                AlertDialog.Builder consentBuilder = new AlertDialog.Builder(this, 0);
                // Not cancelable, so the dialog closes only through one of its three buttons, even
                // though a cancel listener is attached as well.
                consentBuilder.setCancelable(false);
                Resources resources = wrapper.getResources();
                CharSequence appLabel = getApplicationInfo().loadLabel(getPackageManager());
                // The app label fills the title's format argument; "App" is used when the label is
                // null.
                consentBuilder.setTitle(resources.getString(R.string.zennonix_crash_consent_title, appLabel == null ? "App" : appLabel));
                consentBuilder.setMessage(wrapper.getResources().getString(R.string.zennonix_crash_consent_desc));
                // The positive handler receives the parsed crash record, while the negative and
                // neutral handlers get options 0 and 1.
                consentBuilder.setPositiveButton(wrapper.getResources().getString(R.string.zennonix_crash_consent_opt1), new DialogClickHandler(2, crashJson));
                consentBuilder.setNegativeButton(wrapper.getResources().getString(R.string.zennonix_crash_consent_opt2), new ConsentOptionClickHandler(0));
                consentBuilder.setNeutralButton(wrapper.getResources().getString(R.string.zennonix_crash_consent_opt3), new ConsentOptionClickHandler(1));
                consentBuilder.setOnCancelListener(new ConsentCancelListener());
                consentBuilder.create().show();
            }
        }

        // Without settings there is nothing to draw, since refreshViews reads revenueValues
        // directly, so the editor opens to collect input.
        if (revenueValues == null) {
            onEditInfos(null);
        } else {
            refreshViews();
        }

        // Ask for analytics consent on the first launch
        SharedPreferences analyticsPreferences = getApplicationContext().getSharedPreferences("analytics_preferences", Context.MODE_PRIVATE);
        // The flag defaults to true, so the dialog appears until something stores false; this
        // activity never writes the flag itself.
        boolean isfirstTime = analyticsPreferences.getBoolean("permission_first_time", true);
        if (isfirstTime) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(R.string.help_us);
            alertDialog.setMessage(R.string.analytics_message);
            alertDialog.setPositiveButton(R.string.i_am_in, new DialogClickHandler(0, this));
            alertDialog.setNegativeButton(R.string.not_interested, new DialogClickHandler(1, this));
            // Any Exception while creating or showing the dialog is dropped, so onCreate still
            // completes without it.
            try {
                Dialog dialog = alertDialog.create();
                // Not cancelable, so only its two buttons close it. Each button is handled by
                // DialogClickHandler with this activity and option 0 or 1.
                dialog.setCancelable(false);
                dialog.show();
            } catch (Exception e) {

            }
        }

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // Each case matches an id from onCreateOptionsMenu. Every case, including the default,
        // ends at the superclass call, so the return value always comes from the base class.
        switch (item.getItemId()) {

            case 0:
                String[] addressee = {"help@mail.example"};
                // ACTION_SEND with type text/plain plus EXTRA_EMAIL and EXTRA_SUBJECT lets the
                // user pick a mail app through the chooser.
                Intent sendMail = new Intent(android.content.Intent.ACTION_SEND);
                sendMail.putExtra(android.content.Intent.EXTRA_EMAIL, addressee);
                sendMail.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.feedback_subject));
                sendMail.setType("text/plain");
                // If buildFeedbackBody throws NameNotFoundException, the chooser is never started.
                // If startActivity throws ActivityNotFoundException, it is dropped. In both cases
                // the menu tap simply does nothing.
                try {
                    sendMail.putExtra(android.content.Intent.EXTRA_TEXT, RateApplicationActivity.buildFeedbackBody(this));
                    try {
                        startActivity(Intent.createChooser(
                                sendMail, getResources()
                                        .getString(
                                                R.string.zohoinvoice_android_common_feedback_emailvia)));
                    } catch (ActivityNotFoundException e) {

                    }
                } catch (PackageManager.NameNotFoundException e) {

                }
                break;

            case 1:
                // Options 1 to 3 start other activities with no extras and expect no result back.
                Intent RateAppintent = new Intent(this, RateApplicationActivity.class);
                startActivity(RateAppintent);
                break;

            case 2:
                Intent intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;

            case 3:
                Intent appListIntent = new Intent(this, FinanceAppListActivity.class);
                startActivity(appListIntent);
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * Table/Graph toggle
     */
    public void graphAndTableToggle(View view) {

        // A null view reapplies the current mode without flipping it; refreshViews calls it that
        // way to sync visibility with graphDisplayed. A non-null view flips the mode first.
        if (view != null) {
            graphDisplayed = !graphDisplayed;
        }

        // Chart and checkboxes are shown together, and each mode swaps in its own toggle image.
        if (graphDisplayed) {
            lineChart.setVisibility(View.VISIBLE);
            tableLayout.setVisibility(View.GONE);
            checkboxLayout.setVisibility(View.VISIBLE);
            toggleButton.setImageResource(R.drawable.table);
        } else {
            lineChart.setVisibility(View.GONE);
            tableLayout.setVisibility(View.VISIBLE);
            checkboxLayout.setVisibility(View.GONE);
            toggleButton.setImageResource(R.drawable.ic_timeline_white_24dp);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one onEditInfos starts the editor with. Results with null data, or
        // without a "revenueValues" extra, leave the current settings and stored preferences
        // unchanged.
        if (requestCode == 1) {
            if (data != null) {
                if (data.getSerializableExtra("revenueValues") != null) {
                    revenueValues = (ChartSettings) data.getSerializableExtra("revenueValues");

                    // Refreshing comes before saving because refreshViews sets each checkbox from
                    // enabledFlags. The loop below reads those checkboxes to decide which rates
                    // to store.
                    refreshViews();

                    // The same file and keys that onCreate reads, so the next cold start reloads
                    // exactly what is written here.
                    SharedPreferences preferences = getSharedPreferences("revenueForcaster", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = preferences.edit();
                    // Values are stored as longs via Math.round, so decimals are lost on the next
                    // cold start: 6000.6 is saved as 6001, while the running session keeps 6000.6.
                    edit.putLong("currentMRR", Math.round(revenueValues.currentMRR));
                    edit.putLong("revenueGrowth", Math.round(revenueValues.revenueGrowth));
                    // Only checked slots keep a rate. The others are removed, because onCreate
                    // treats any stored non-empty rate as selected.
                    for (int index = 0; index < checkBoxes.length; index++) {
                        if (checkBoxes[index].isChecked()) {
                            edit.putString(PreferenceConstants.preferenceKeys[index],
                                    revenueValues.churnRates[index]);
                        } else {
                            edit.remove(PreferenceConstants.preferenceKeys[index]);
                        }
                    }
                    edit.putInt("projectionTime",
                            revenueValues.projectionTime);
                    // commit writes synchronously, so the values are stored before this method
                    // returns.
                    edit.commit();
                }
            }

        }
    }

    /**
     * Button actions
     */

    /**
     * onClick Edit Infos
     */
    public void onEditInfos(View view) {

        // The current settings travel as the "revenueValues" extra only when they exist, so on
        // first use the editor gets no extra. The firsttime flag from this activity's own launch
        // intent is passed through. The editor's answer comes back to onActivityResult under
        // request code 1.
        Intent intent = new Intent(this, EditInputActivity.class);

        if (revenueValues != null) {
            intent.putExtra("revenueValues", revenueValues);
        }
        intent.putExtra("firsttime", getIntent().getBooleanExtra("firsttime", false));
        startActivityForResult(intent, 1);
    }

    public void onTableTitleClicked(View view) {
        // The clicked title's tag must hold the slot index as text, 0 to 2. selectTableColumn then
        // highlights that title and rebuilds the table for that rate.
        int id = Integer.parseInt(view.getTag().toString());
        selectTableColumn(id);
    }

    /**
     * Refreshing the Views
     * <li>Checkboxes</li>
     * <li>Chart</li>
     * <li>Table</li>
     */

    public final void refreshViews() {
        // Rebuilds chart and table first, then syncs titles, checkboxes and layouts with
        // revenueValues. selectTableColumn parses churnRates[0], so slot 0 must hold a numeric
        // rate; slot 0 is also always shown, while slots 1 and 2 appear only when their rate
        // string is non-empty.
        updateChart();
        selectTableColumn(FIRST_INDEX);

        tableTitle1.setText(revenueValues.churnRates[0] + "%");
        tableTitle1.setVisibility(View.VISIBLE);
        checkBoxes[0].setText(revenueValues.churnRates[0] + "%");
        checkBoxes[0].setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(revenueValues.churnRates[1])) {
            tableTitle2.setText(revenueValues.churnRates[1] + "%");
            tableTitle2.setVisibility(View.VISIBLE);

            checkBoxes[1].setText(revenueValues.churnRates[1] + "%");
            checkBoxes[1].setVisibility(View.VISIBLE);
        } else {
            tableTitle2.setVisibility(View.GONE);
            checkBoxes[1].setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(revenueValues.churnRates[2])) {
            tableTitle3.setText(revenueValues.churnRates[2] + "%");
            tableTitle3.setVisibility(View.VISIBLE);
            checkBoxes[2].setText(revenueValues.churnRates[2] + "%");
            checkBoxes[2].setVisibility(View.VISIBLE);
        } else {
            tableTitle3.setVisibility(View.GONE);
            checkBoxes[2].setVisibility(View.GONE);
        }


        if (revenueValues.enabledFlags[1] && revenueValues.enabledFlags[2]) {
            checkBoxes[1].setChecked(true);
            checkBoxes[2].setChecked(true);
        } else if (revenueValues.enabledFlags[1] && revenueValues.enabledFlags[2] == false) {
            checkBoxes[1].setChecked(true);
            checkBoxes[2].setChecked(false);
        }
        // Passing null applies graphDisplayed without flipping it. This matters after recreation,
        // when the flag comes from the saved bundle.
        graphAndTableToggle(null);
        for (int checkbox = 0; checkbox < 3; checkbox++) {
            // This loop sets the final checked state of all three boxes from enabledFlags.
            checkBoxes[checkbox].setChecked(revenueValues.enabledFlags[checkbox]);
        }
        // The handlers are attached after the checked states are set, so on the first refresh no
        // handler fires for those changes. Each box gets a handler carrying its own slot index.
        checkBoxes[0]
                .setOnCheckedChangeListener(new CheckedChangeHandler(this, 0));
        checkBoxes[1]
                .setOnCheckedChangeListener(new CheckedChangeHandler(this, 1));
        checkBoxes[2]
                .setOnCheckedChangeListener(new CheckedChangeHandler(this, 2));
        // Only enabled slots are made visible here; a slot that is not enabled keeps whatever
        // visibility it already had.
        for (int layout = 0; layout < 3; layout++) {
            if (revenueValues.enabledFlags[layout]) {
                revenueChurnLayouts[layout].setVisibility(View.VISIBLE);
            }
        }
        for (int checkbox = 0; checkbox < 3; checkbox++) {
            // Labels are rewritten for all three slots, hidden ones included, as the rate string
            // followed by "%".
            checkBoxes[checkbox].setText(revenueValues.churnRates[checkbox] + "%");
        }

        // One ChartValueFormatter formats the left-axis labels, and a second instance receives
        // chart value selections.
        lineChart.getAxisLeft().setValueFormatter(new ChartValueFormatter(this));
        lineChart.setOnChartValueSelectedListener(new ChartValueFormatter(this));
    }

    /**
     * Projects MRR month by month for each enabled slot and hands the lines to the LineChart.
     * ChartModel.minValue and maxValue are static; they are reset here to the rounded current MRR
     * and then widened by every projected point, so the y-axis covers all lines together.
     */
    public final void updateChart() {
        ChartModel chart = new ChartModel(revenueValues);

        ChartModel.minValue = Math.round(chart.chartSettings.currentMRR);
        ChartModel.maxValue = Math.round(chart.chartSettings.currentMRR);

        // X labels run for projectionTime + 3 months, while each line has projectionTime + 1
        // points at x 0 to projectionTime. With projectionTime 12 that gives 15 labels and 13
        // points per line. MonthSelection's index is used as a 1-based position in monthOfYear.
        for (int i = 0; i < chart.chartSettings.projectionTime + 3; i++) {
            chart.monthSelection = new MonthSelection(chart, i + 1);
            chart.mMonthName = chart.monthOfYear[(chart.monthSelection.index - 1)];
            chart.xLabels.add(
                    chart.mMonthName + " " + chart.monthSelection.label);
        }

        int dataSetCount = 0;
        // Enabled lines are counted before any are built, so that a lone line can be drawn filled
        // further down.
        for (int dataSetIndex = 0; dataSetIndex < 3; dataSetIndex++) {
            if (chart.chartSettings.enabledFlags[dataSetIndex]) {
                dataSetCount += 1;
            }
        }

        for (int dataSetIndex = 0; dataSetIndex < 3; dataSetIndex++) {
            if (chart.chartSettings.enabledFlags[dataSetIndex]) {
                chart.yVals = new ArrayList<Entry>();
                // Each line restarts from the stored current MRR and growth, because the previous
                // line's loop changed these fields.
                chart.mCurrentMRR = chart.chartSettings.currentMRR;
                chart.mRevenueGrowth = chart.chartSettings.revenueGrowth;

                chart.yVals.add(
                        new Entry(Math.round(chart.mCurrentMRR), 0,
                                ChartModel.colors[dataSetIndex]));

                // Example with current MRR 6000, growth 1500 and churn "5": churn = 6000 × 5 / 100
                // = 300, and next = 6000 + 1500 − 300 = 7200, plotted at x 1. The following month
                // starts from 7200. Each rate string must parse as a double.
                for (int month = 1; month < (chart.chartSettings.projectionTime + 1); month++) {
                    chart.mActualChurn = (chart.mCurrentMRR * Double
                            .parseDouble(chart.chartSettings.churnRates[dataSetIndex])) / 100;
                    chart.mNextMRR = (chart.mCurrentMRR + chart.mRevenueGrowth) - chart.mActualChurn;

                    if (chart.mNextMRR > 0) {
                        chart.yVals.add(
                                new Entry(Math.round(chart.mNextMRR),
                                        month, ChartModel.colors[dataSetIndex]));

                        chart.mCurrentMRR = chart.mNextMRR;
                        if (ChartModel.maxValue < chart.mNextMRR) {
                            ChartModel.maxValue = Math.round(chart.mNextMRR);
                        }
                        if (ChartModel.minValue > chart.mNextMRR) {
                            ChartModel.minValue = Math.round(chart.mNextMRR);
                        }
                    } else {
                        // When next MRR is zero or below, the point is drawn at 0, the axis
                        // minimum drops to 0, and growth is set to 0 for the rest of this line's
                        // months.
                        chart.yVals.add(
                                new Entry(0, month, ChartModel.colors[dataSetIndex]));
                        chart.mNextMRR = 0.0;
                        ChartModel.minValue = 0;
                        chart.mRevenueGrowth = 0.0;
                    }
                }
                // Built inside the loop over the shared xLabels and dataSets lists, so the
                // chart.lineData read after the loop is the one created for the last enabled slot.
                chart.lineData = new LineData(chart.xLabels, chart.dataSets);

                LineDataSet dataSet = new LineDataSet(chart.yVals,
                        chart.chartSettings.churnRates[dataSetIndex] + "%");
                dataSet.setColor(ChartModel.colors[dataSetIndex]);
                dataSet.setCircleColor(ChartModel.colors[dataSetIndex]);
                dataSet.setLineWidth(2f);
                dataSet.setCircleSize(4f);
                dataSet.setDrawValues(false);
                // With exactly one enabled line, the area under it is filled and its circles
                // shrink from 4 to 2.
                if (dataSetCount == 1) {
                    dataSet.setFillColor(ChartModel.colors[dataSetIndex]);
                    dataSet.setDrawFilled(true);
                    dataSet.setLineWidth(2f);
                    dataSet.setCircleSize(2f);
                }

                chart.dataSets.add(dataSet);
            }
        }

        LineData data = chart.lineData;
        // The axis top sits 100 above the highest point. The bottom is the lowest point, or 0 once
        // any line reached zero, and setStartAtZero(false) keeps the axis from being forced down
        // to 0 otherwise.
        lineChart.getAxisLeft().setAxisMaxValue(ChartModel.maxValue + 100f);
        lineChart.getAxisLeft().setAxisMinValue(ChartModel.minValue);
        lineChart.getAxisLeft().setDrawGridLines(true);
        lineChart.getAxisRight().setDrawAxisLine(false);
        lineChart.getXAxis().setDrawGridLines(true);
        lineChart.setDrawGridBackground(false);
        lineChart.setData(data);
        lineChart.setGridBackgroundColor(Color.WHITE);
        lineChart.setDescription("");

        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChart.getAxisRight().setEnabled(false);
        // The lines animate in along Y over 1000 ms on every update.
        lineChart.animateY(1000);
        lineChart.getAxisLeft().setStartAtZero(false);

        Legend legend = lineChart.getLegend();
        legend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        legend.setEnabled(false);
        lineChart.setMinimumWidth(200);
        lineChart.invalidate();
    }

    /**
     * Highlights one table title and rebuilds the month table for that churn slot. All three
     * titles are first reset to the default border, so only the chosen one keeps a colored border,
     * and the top line takes the matching graph color.
     */
    public final void selectTableColumn(int position) {
        tableTitle1
                .setBackground(mResources
                        .getDrawable(R.drawable.rounded_corner_with_default_border));
        tableTitle2
                .setBackground(mResources
                        .getDrawable(R.drawable.rounded_corner_with_default_border));
        tableTitle3
                .setBackground(mResources
                        .getDrawable(R.drawable.rounded_corner_with_default_border));
        switch (position) {
            case 0:
                tableTopLine.setBackgroundColor(mResources
                        .getColor(R.color.graph1_color));
                tableTitle1
                        .setBackground(mResources
                                .getDrawable(R.drawable.rounded_corner_with_graph1_border));
                break;
            case 1:
                tableTopLine.setBackgroundColor(mResources
                        .getColor(R.color.graph2_color));
                tableTitle2
                        .setBackground(mResources
                                .getDrawable(R.drawable.rounded_corner_with_graph2_border));
                break;
            case 2:
                tableTopLine.setBackgroundColor(mResources
                        .getColor(R.color.graph3_color));
                tableTitle3
                        .setBackground(mResources
                                .getDrawable(R.drawable.rounded_corner_with_graph3_border));
                break;
        }
        // Repeats the chart's monthly step for this one slot and stores each month's figures as
        // text in a TableRowValues.
        ChartModel chart = new ChartModel(revenueValues);
        ArrayList<TableRowValues> list = new ArrayList<TableRowValues>();
        TableRowValues values;
        chart.mCurrentMRR = chart.chartSettings.currentMRR;
        chart.mRevenueGrowth = chart.chartSettings.revenueGrowth;
        DecimalFormat decFormat = new DecimalFormat("#.##");
        for (int month = 1; month < chart.chartSettings.projectionTime + 1; month++) {
            values = new TableRowValues();
            chart.mActualChurn = (chart.mCurrentMRR * Double
                    .parseDouble(chart.chartSettings.churnRates[position])) / 100;
            chart.mNextMRR = (chart.mCurrentMRR + chart.mRevenueGrowth) - chart.mActualChurn;
            // Once next MRR is zero or below, it is set to 0 and growth to 0. Each month's end
            // becomes the next month's start, so every later row computes 0 − 0 − 0 and stays at
            // 0.
            if (!(chart.mNextMRR > 0)) {
                chart.mNextMRR = 0.0;
                chart.mRevenueGrowth = 0.0;
            }
            // Row month m uses MonthSelection(chart, m + 1), the same argument as chart label m.
            // So row 1 carries the label under the first projected chart point.
            chart.monthSelection = new MonthSelection(chart, month + 1);
            chart.mMonthName = chart.monthOfYear[(chart.monthSelection.index - 1)];
            // Growth is rounded to two decimals with HALF_EVEN before display, and the rounded
            // value carries into the next month: 1234.567 becomes 1234.57.
            chart.mRevenueGrowth = new java.math.BigDecimal(chart.mRevenueGrowth).setScale(2, java.math.RoundingMode.HALF_EVEN).doubleValue();

            values.name = chart.mMonthName + " "
                    + chart.monthSelection.label;
            // Amounts are shown in thousands with at most two decimals. With 6000, 1500 and 5%,
            // the first row reads 6K start, 1.5K new, 0.3K lost and 7.2K end.
            values.startingMRR = decFormat.format(chart.mCurrentMRR / 1000)
                    + "K";
            values.newMRR = decFormat.format(chart.mRevenueGrowth / 1000)
                    + "K";
            values.lostMRR = decFormat.format(chart.mActualChurn / 1000)
                    + "K";
            values.endingMRR = decFormat.format(chart.mNextMRR / 1000) + "K";
            list.add(values);
            chart.mCurrentMRR = chart.mNextMRR;
        }

        // The left column gets the month names and the body gets the four value columns. Both get
        // a header, one row per month and two blank rows, size + 3 rows in all, so their rows line
        // up.
        int size = list.size();
        TableLayout leftColumn = findViewById(R.id.table_leftColumn);

        TableLayout tableBody = findViewById(R.id.table_body);

        // Rows from the previous call are removed so that a rebuild replaces the table rather than
        // appending to it.
        leftColumn.removeAllViews();
        tableBody.removeAllViews();

        // Sizes come from dimension resources in pixels. Left column and body use the same cell
        // width and heights, which keeps rows and columns aligned.
        int cellWidth = mResources.getDimensionPixelSize(R.dimen.table_cell_width);

        int headerCellHeight = mResources
                .getDimensionPixelSize(R.dimen.table_header_cell_height);
        int cellHeight = mResources.getDimensionPixelSize(R.dimen.table_cell_height);

        // i = −1 is the header, 0 to size − 1 are the months, and size and size + 1 are blank
        // rows.
        for (int i = -1; i < size + 2; i++) {
            TableRow row = new TableRow(this);

            if (i == -1) {
                TableRow.LayoutParams params = new TableRow.LayoutParams(cellWidth,
                        headerCellHeight, 1.0f);
                RobotoRegularTextView firstLeftTextView = new RobotoRegularTextView(
                        this);
                firstLeftTextView.setText("Months");
                firstLeftTextView.setLayoutParams(params);
                firstLeftTextView.setTextSize(15);
                firstLeftTextView.setTextColor(Color.BLACK);
                firstLeftTextView.setGravity(Gravity.CENTER);
                firstLeftTextView.setBackgroundColor(getResources().getColor(
                        R.color.table_headder));
                row.addView(firstLeftTextView);
            } else if (i < size) {
                TableRowValues itemValues = list.get(i);

                RobotoLightTextView cell = new RobotoLightTextView(this);
                cell.setText(itemValues.name);
                cell.setTextColor(Color.BLACK);
                cell.setTextSize(15);
                cell.setGravity(Gravity.CENTER);
                cell.setPadding(10, 10, 10, 10);
                cell.setLayoutParams(new TableRow.LayoutParams(cellWidth, cellHeight,
                        1.0f));
                // Odd i shades the second, fourth and later month rows. The header and the blank
                // rows are never shaded here.
                if ((i % 2) != 0) {
                    cell.setBackgroundColor(getResources().getColor(
                            R.color.table_rows));
                }
                row.addView(cell);
            } else {
                RobotoLightTextView cell = new RobotoLightTextView(this);
                cell.setText("");
                cell.setTextColor(Color.BLACK);
                cell.setTextSize(15);
                cell.setGravity(Gravity.CENTER);
                cell.setPadding(10, 10, 10, 10);
                cell.setLayoutParams(new TableRow.LayoutParams(cellWidth, cellHeight,
                        1.0f));
                row.addView(cell);
            }
            leftColumn.addView(row);
        }

        // Header cells share one LayoutParams with a 10 px right margin. Data cells share cellParams,
        // which has no margin.
        TableRow.LayoutParams headerParams = new TableRow.LayoutParams(cellWidth,
                headerCellHeight, 1.0f);
        headerParams.setMargins(0, 0, 10, 0);

        // A single LayoutParams object is shared by every month and blank cell in the body.
        TableRow.LayoutParams cellParams = new TableRow.LayoutParams(cellWidth,
                cellHeight, 1.0f);

        headerParams.setMargins(0, 0, 10, 0);

        // Same row range as the left column, so both tables end with the same number of rows.
        for (int i = -1; i < size + 2; i++) {
            TableRow rowBottom = new TableRow(this);
            rowBottom.setGravity(Gravity.CENTER);
            if (i == -1) {
                RobotoRegularTextView firstRightBottomTextView = new RobotoRegularTextView(
                        this);
                firstRightBottomTextView
                        .setText("Beginning of the mon. MRR");
                firstRightBottomTextView.setLayoutParams(headerParams);
                firstRightBottomTextView.setTextColor(Color.BLACK);
                firstRightBottomTextView.setTextSize(15);
                firstRightBottomTextView.setGravity(Gravity.CENTER);
                rowBottom.addView(firstRightBottomTextView);

                RobotoRegularTextView firstbottomTextView = new RobotoRegularTextView(
                        this);
                firstbottomTextView.setText("New MRR");
                firstbottomTextView.setLayoutParams(headerParams);
                firstbottomTextView.setTextColor(Color.BLACK);
                firstbottomTextView.setTextSize(15);
                firstbottomTextView.setGravity(Gravity.CENTER);
                rowBottom.addView(firstbottomTextView);

                RobotoRegularTextView firstLeftbottomTextView = new RobotoRegularTextView(
                        this);
                firstLeftbottomTextView.setText("Lost MRR");
                firstLeftbottomTextView.setLayoutParams(headerParams);
                firstLeftbottomTextView.setTextColor(Color.BLACK);
                firstLeftbottomTextView.setTextSize(15);
                firstLeftbottomTextView.setGravity(Gravity.CENTER);
                rowBottom.addView(firstLeftbottomTextView);

                RobotoRegularTextView endingMrr = new RobotoRegularTextView(
                        this);
                endingMrr.setText("End of the mon. MRR");
                endingMrr.setLayoutParams(headerParams);
                endingMrr.setTextColor(Color.BLACK);
                endingMrr.setGravity(Gravity.CENTER);
                endingMrr.setTextSize(15);
                rowBottom.addView(endingMrr);

                // In the body the header color is set on the whole row, whereas in the left column
                // it is set on the single cell.
                rowBottom.setBackgroundColor(getResources().getColor(
                        R.color.table_headder));
            } else if (i < size) {
                TableRowValues itemValues = list.get(i);

                RobotoLightTextView rightBottomTextView = new RobotoLightTextView(
                        this);
                rightBottomTextView.setText(itemValues.startingMRR);
                rightBottomTextView.setTextColor(Color.BLACK);
                rightBottomTextView.setTextSize(15);
                rightBottomTextView.setGravity(Gravity.CENTER);
                rightBottomTextView.setPadding(10, 10, 10, 10);
                rightBottomTextView
                        .setLayoutParams(cellParams);
                rowBottom.addView(rightBottomTextView);

                RobotoLightTextView bottomdecTextView = new RobotoLightTextView(
                        this);
                bottomdecTextView.setText(itemValues.newMRR);
                bottomdecTextView.setTextColor(Color.BLACK);
                bottomdecTextView.setTextSize(15);
                bottomdecTextView.setGravity(Gravity.CENTER);
                bottomdecTextView.setPadding(10, 10, 10, 10);
                bottomdecTextView
                        .setLayoutParams(cellParams);
                rowBottom.addView(bottomdecTextView);

                RobotoLightTextView leftbottomdecTextView = new RobotoLightTextView(
                        this);

                leftbottomdecTextView.setText(itemValues.lostMRR);
                leftbottomdecTextView.setTextColor(Color.BLACK);
                leftbottomdecTextView.setTextSize(15);
                leftbottomdecTextView.setGravity(Gravity.CENTER);
                leftbottomdecTextView.setPadding(10, 10, 10, 10);
                leftbottomdecTextView
                        .setLayoutParams(cellParams);
                rowBottom.addView(leftbottomdecTextView);

                RobotoLightTextView endingdecTextView = new RobotoLightTextView(
                        this);

                endingdecTextView.setText(itemValues.endingMRR);
                endingdecTextView.setTextColor(Color.BLACK);
                endingdecTextView.setTextSize(15);
                endingdecTextView.setGravity(Gravity.CENTER);
                endingdecTextView.setPadding(10, 10, 10, 10);
                endingdecTextView
                        .setLayoutParams(cellParams);
                rowBottom.addView(endingdecTextView);

                // The same odd-row shading as the left column, applied to each of the four cells
                // so the stripes match across both tables.
                if ((i % 2) != 0) {
                    rightBottomTextView.setBackgroundColor(getResources()
                            .getColor(R.color.table_rows));
                    bottomdecTextView.setBackgroundColor(getResources()
                            .getColor(R.color.table_rows));
                    leftbottomdecTextView.setBackgroundColor(getResources()
                            .getColor(R.color.table_rows));
                    endingdecTextView.setBackgroundColor(getResources()
                            .getColor(R.color.table_rows));
                }
            } else {
                RobotoLightTextView rightBottomTextView = new RobotoLightTextView(
                        this);
                rightBottomTextView.setText("");
                rightBottomTextView.setTextColor(Color.BLACK);
                rightBottomTextView.setTextSize(15);
                rightBottomTextView.setGravity(Gravity.CENTER);
                rightBottomTextView.setPadding(10, 10, 10, 10);
                rightBottomTextView
                        .setLayoutParams(cellParams);
                rowBottom.addView(rightBottomTextView);

                RobotoLightTextView bottomdecTextView = new RobotoLightTextView(
                        this);
                bottomdecTextView.setText("");
                bottomdecTextView.setTextColor(Color.BLACK);
                bottomdecTextView.setTextSize(15);
                bottomdecTextView.setGravity(Gravity.CENTER);
                bottomdecTextView.setPadding(10, 10, 10, 10);
                bottomdecTextView
                        .setLayoutParams(cellParams);
                rowBottom.addView(bottomdecTextView);

                RobotoLightTextView leftbottomdecTextView = new RobotoLightTextView(
                        this);

                leftbottomdecTextView.setText("");
                leftbottomdecTextView.setTextColor(Color.BLACK);
                leftbottomdecTextView.setTextSize(15);
                leftbottomdecTextView.setGravity(Gravity.CENTER);
                leftbottomdecTextView.setPadding(10, 10, 10, 10);
                leftbottomdecTextView
                        .setLayoutParams(cellParams);
                rowBottom.addView(leftbottomdecTextView);

                RobotoLightTextView endingdecTextView = new RobotoLightTextView(
                        this);

                endingdecTextView.setText("");
                endingdecTextView.setTextColor(Color.BLACK);
                endingdecTextView.setTextSize(15);
                endingdecTextView.setGravity(Gravity.CENTER);
                endingdecTextView.setPadding(10, 10, 10, 10);
                endingdecTextView
                        .setLayoutParams(cellParams);
                rowBottom.addView(endingdecTextView);
            }

            tableBody.addView(rowBottom);
        }

    }

    /**
     * Both values saved here are what onCreate restores when savedInstanceState is non-null.
     * revenueValues may still be null if the editor has not returned yet.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("revenueValues", revenueValues);
        outState.putSerializable("isGraphDisplayed", graphDisplayed);
    }
}
