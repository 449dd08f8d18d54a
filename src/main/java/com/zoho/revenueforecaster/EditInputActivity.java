/*
 * Edits forecast inputs in a form and returns them to the caller as an activity result. onCreate
 * takes a ChartSettings from the saved state or the launching intent, shares its churn flags and
 * fills the fields through populateFields; with none, it offers a menu item that fills sample
 * values. The add and clear handlers show and hide churn rows and record them in churnEnabled,
 * while validateAndBuildValues rebuilds revenueValues from the visible fields. The Done button,
 * the save item and the first back press without values all validate before finishing with
 * RESULT_OK.
 */
package com.zoho.revenueforecaster;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;

import chart.ChartSettings;
import chart.NumericInputFilter;

/**
 * Form for current MRR, growth, up to three churn values and projection months. The result goes
 * back under "revenueValues" as a ChartSettings: currentMRR, revenueGrowth, projectionTime (months),
 * churnRates (the churn strings), and enabledFlags says which churn rows are on.
 */
public class EditInputActivity extends AppCompatActivity {
	/**
	 * Null until values are passed in or samples are filled; validateAndBuildValues replaces it on
	 * every call, even one that fails.
	 */
	public ChartSettings revenueValues;
	/**
	 * The launching intent is reused as the result intent, so values go back under the same
	 * "revenueValues" key they came in on.
	 */
	public Intent intent;
	public Resources resources;
	public EditText currentMrrInput;
	public EditText revenueGrowthInput;
	public LinearLayout addTwoButton;
	public LinearLayout addThreeButton;
	public LinearLayout clearTwoButton;
	public LinearLayout clearThreeButton;
	/**
	 * Index i lines up with churnLayouts[i], churnEnabled[i] and the settings' churnRates[i].
	 */
	public final EditText[] churnInputs = new EditText[3];
	/**
	 * Allocated once in onCreate and handed to revenueValues.churnRates on each successful
	 * validation, so the same array is reused across calls.
	 */
	public String[] churnValues;
	// Row one is shown from the start, as the layout has it.
	public boolean[] churnEnabled = {true, false, false};
	public EditText projectTimeInput;
	public final LinearLayout[] churnLayouts = new LinearLayout[3];
	/**
	 * Set only when no values arrived; onCreateOptionsMenu adds the sample item only while it is
	 * true.
	 */
	public boolean showSampleMenu = false;

	@Override
    public final void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_values);
		ActionBar acBar = getSupportActionBar();
		if(acBar != null){
			acBar.setDisplayHomeAsUpEnabled(true);
			// Set the action bar title
			acBar.setTitle("Enter Metrics");
		}
		addTwoButton = findViewById(R.id.add_two);
		addThreeButton = findViewById(R.id.add_three);
		clearTwoButton = findViewById(R.id.clear_two);
		clearThreeButton = findViewById(R.id.clear_three);
		currentMrrInput = findViewById(R.id.current_mrr);
		revenueGrowthInput = findViewById(R.id.revenue_growth);
		churnInputs[0] = findViewById(R.id.revenue_churn);
		churnInputs[1] = findViewById(R.id.revenue_churn2);
		churnInputs[2] = findViewById(R.id.revenue_churn3);
		// Only the three churn fields get NumericInputFilter; the MRR, growth and month fields get
		// no filter here.
		churnInputs[0].setFilters(new InputFilter[]{new NumericInputFilter()});
		churnInputs[1].setFilters(new InputFilter[]{new NumericInputFilter()});
		churnInputs[2].setFilters(new InputFilter[]{new NumericInputFilter()});
		projectTimeInput = findViewById(R.id.project_time);
		churnLayouts[0] = findViewById(R.id.first_churn_layout);
		churnLayouts[1] = findViewById(R.id.second_churn_layout);
		churnLayouts[2] = findViewById(R.id.thrid_churn_layout);
		churnValues = new String[3];
		resources = getResources();
		intent = getIntent();

		// After recreation only the bundle is read, and the intent extra is ignored even if the
		// bundle holds no values.
		if(savedInstanceState != null) {
			if(savedInstanceState.getSerializable("revenueValues") != null)
				revenueValues = (ChartSettings) savedInstanceState.getSerializable("revenueValues");
		} else if (intent.getSerializableExtra("revenueValues") != null) {
			revenueValues = (ChartSettings) intent.getSerializableExtra("revenueValues");
		}
		if(revenueValues != null) {
			// The array is shared, not copied, so the add and clear handlers write straight into
			// revenueValues.enabledFlags.
			churnEnabled = revenueValues.enabledFlags;
		} else {
			// invalidateOptionsMenu makes the menu rebuild, so the sample item appears.
			showSampleMenu = true;
			invalidateOptionsMenu();
		}
		// Runs even when revenueValues is null, so the add and clear buttons match the rows the
		// layout shows.
		populateFields();
    }

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		if (showSampleMenu) {
			// No id is given; onOptionsItemSelected finds this item by the same title string.
			menu.add("Fill Sample values").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else if (item.getTitle().equals(resources.getString(R.string.save))) {
			// On failure the screen stays open and the empty fields show their errors.
			if(validateAndBuildValues()) {
				intent.putExtra("revenueValues", revenueValues);
				setResult(RESULT_OK, intent);
				finish();
			}
		} else if (item.getTitle().equals(resources.getString(R.string.cancel))) {
			finish();
		} else if (item.getTitle().equals("Fill Sample values")) {
			// Rows one and two are enabled; the third value is stored but its row stays hidden.
			String[] sampleChurnValues = {"6.0", "8.0", "3.3"};
			revenueValues = new ChartSettings();
			revenueValues.currentMRR = 6000;
			revenueValues.revenueGrowth = 1500;
			revenueValues.projectionTime = 12;
			revenueValues.churnRates = sampleChurnValues;
			revenueValues.enabledFlags[0] = true;
			revenueValues.enabledFlags[1] = true;
			revenueValues.enabledFlags[2] = false;
			// Shared reference again, so later add and clear calls update the sample settings.
			churnEnabled = revenueValues.enabledFlags;
			populateFields();
			// The sample item is removed after one use.
			showSampleMenu = false;
			invalidateOptionsMenu();
		}
		return super.onOptionsItemSelected(item);
	}

	public void addThree(View view) {
		addThreeButton.setVisibility(View.GONE);
		churnLayouts[2].setVisibility(View.VISIBLE);
		clearThreeButton.setVisibility(View.VISIBLE);
		// Hiding clear-two while row three is shown means rows can only be removed from the last
		// one back.
		clearTwoButton.setVisibility(View.GONE);
		churnEnabled[2] = true;
	}

	public void clearThree(View view) {
		churnLayouts[2].setVisibility(View.GONE);
		// Row two becomes the last row again, so its clear button returns.
		clearTwoButton.setVisibility(View.VISIBLE);
		addThreeButton.setVisibility(View.VISIBLE);
		churnEnabled[2] = false;
	}

	public void addTwo(View view) {
		addTwoButton.setVisibility(View.GONE);
		churnLayouts[1].setVisibility(View.VISIBLE);
		clearTwoButton.setVisibility(View.VISIBLE);
		churnEnabled[1] = true;
		// The add-three button comes back only if row three is not already shown.
		addThreeButton.setVisibility(churnLayouts[2].getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	public void clearTwo(View view) {
		churnLayouts[1].setVisibility(View.GONE);
		addTwoButton.setVisibility(View.VISIBLE);
		churnEnabled[1] = false;
	}

	public void onDoneClick(View view) {
		if (validateAndBuildValues()) {
			intent.putExtra("revenueValues", revenueValues);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(revenueValues != null) {
			// churnEnabled can be a different array from the settings' flags after
			// validateAndBuildValues created new settings, so the live flags are copied in before
			// saving.
			revenueValues.enabledFlags = churnEnabled;
			outState.putSerializable("revenueValues", revenueValues);
		}
	}

	@Override
	public final void onBackPressed() {
		// Back validates only while revenueValues is null. A failed validation still leaves new
		// settings in revenueValues, so a second press takes the else branch and finishes.
		if (revenueValues == null) {			
			if (validateAndBuildValues()) {
				intent.putExtra("revenueValues", revenueValues);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
		else {
			finish();
			super.onBackPressed();
		}
	}

	/**
	 * Writes the values into the fields and clears their errors. It then shows or hides each churn
	 * row from churnEnabled, and sets the add and clear buttons from the rows that end up visible.
	 */
	public final void populateFields() {
		if (revenueValues != null) {
			currentMrrInput.setText(String.valueOf(revenueValues.currentMRR));
			revenueGrowthInput.setText(String.valueOf(revenueValues.revenueGrowth));
			projectTimeInput.setText(String.valueOf(revenueValues.projectionTime));
			currentMrrInput.setError(null);
			revenueGrowthInput.setError(null);
			projectTimeInput.setError(null);
			for (int i = 0; i < 3; i++) {
				if (churnEnabled[i]) {
					// Only enabled rows take text; disabled rows keep whatever their fields held.
					churnInputs[i].setText(revenueValues.churnRates[i]);
					churnInputs[i].setError(null);
					churnLayouts[i].setVisibility(View.VISIBLE);
				} else {
					churnLayouts[i].setVisibility(View.GONE);
				}
			}
		}
		// Example: rows one and two visible and row three hidden gives add-two hidden and
		// add-three and clear-two shown. When row two is hidden, only add-two is set.
		if (churnLayouts[1].getVisibility() == View.VISIBLE) {
			addTwoButton.setVisibility(View.GONE);
			if (churnLayouts[2].getVisibility() == View.VISIBLE) {
				addThreeButton.setVisibility(View.GONE);
				clearTwoButton.setVisibility(View.GONE);
			} else {
				addThreeButton.setVisibility(View.VISIBLE);
				clearTwoButton.setVisibility(View.VISIBLE);
			}
		} else {
			addTwoButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds new settings on every call and checks all fields before returning, so every empty
	 * field gets its error at once.
	 */
	public final boolean validateAndBuildValues()
    {
		revenueValues = new ChartSettings();
		// Row one is always enabled; only rows two and three depend on visibility.
		revenueValues.enabledFlags[0] = true;
		boolean validated = true;
    	if(TextUtils.isEmpty(currentMrrInput.getText().toString())) {
			currentMrrInput.setError(resources.getString(R.string.current_mrr_warning));
			validated = false;
		}
		if(TextUtils.isEmpty(revenueGrowthInput.getText().toString())){
			revenueGrowthInput.setError(resources.getString(R.string.revenue_growth_warning));
			validated = false;
		}
		if(TextUtils.isEmpty(churnInputs[0].getText().toString())){
			churnInputs[0].setError(resources.getString(R.string.revenue_churn_warning));
			validated = false;
		}
		// Rows two and three count by their layout's visibility, not by churnEnabled.
		if (churnLayouts[1].getVisibility() == View.VISIBLE && TextUtils.isEmpty(churnInputs[1].getText().toString())) {
			churnInputs[1].setError(resources.getString(R.string.revenue_churn_warning));
			validated = false;
		} else if (churnLayouts[1].getVisibility() != View.VISIBLE) {
			revenueValues.enabledFlags[1] = false;
		} else {
			revenueValues.enabledFlags[1] = true;
		}
		if (churnLayouts[2].getVisibility() == View.VISIBLE && TextUtils.isEmpty(churnInputs[2].getText().toString())) {
			churnInputs[2].setError(resources.getString(R.string.revenue_churn_warning));
			validated = false;
		} else if  (churnLayouts[2].getVisibility() != View.VISIBLE) {
			revenueValues.enabledFlags[2] = false;
		} else {
			revenueValues.enabledFlags[2] = true;
		}
		String projectTimeString = projectTimeInput.getText().toString();
		// Integer.parseInt runs only for non-empty text because of the short-circuit; "150" fails
		// here, while "120" passes.
		if (TextUtils.isEmpty(projectTimeString) || Integer.parseInt(projectTimeString) > 120) {
			// The "+ 120" binds only to the second branch, so the limit is appended to the
			// too-large message and not to the empty one.
			String projectTimeError = TextUtils.isEmpty(projectTimeString)
					? resources.getString(R.string.project_time_warning) : resources.getString(R.string.project_time_greater_warning)
					+ 120;
			projectTimeInput.setError(projectTimeError);
			validated = false;
		}
		if (validated) {
			// Reached only when all required fields are non-empty.
			revenueValues.currentMRR = Double.parseDouble(currentMrrInput.getText().toString());
			revenueValues.revenueGrowth = Double.parseDouble(revenueGrowthInput.getText().toString());
			for (int i = 0; i < 3; i++) {
				if (revenueValues.enabledFlags[i]) {
					churnValues[i] = churnInputs[i].getText().toString();
				} else {
					// Disabled rows are stored as empty strings, so churnRates always has three
					// entries.
					churnValues[i] = "";
				}
			}
			revenueValues.churnRates = churnValues;
			revenueValues.projectionTime = Integer.parseInt(projectTimeString);
			return true;
		} else {
			return false;
		}
    }
}
