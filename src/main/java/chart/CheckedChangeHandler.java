/*
 * Handles one of three line toggles, chosen by index. A toggle clears the chart's values if a
 * chart exists, records the checked state in the matching enabled flag, and then redraws.
 */
package chart;

import android.widget.CompoundButton;

import com.zoho.revenueforecaster.GraphAndTableView;

public final class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {

  public final GraphAndTableView view;
  public final int index;

  public CheckedChangeHandler(GraphAndTableView view, int index) {
    this.index = index;
    this.view = view;
  }

  @Override
  public void onCheckedChanged(CompoundButton compoundButton, boolean on) {
    switch (index) {
      case 0:
        // Values are cleared before the flag changes, so updateChart starts from an empty chart.
        if (view.lineChart != null) {
          view.lineChart.clearValues();
        }
        view.revenueValues.enabledFlags[0] = on;
        view.updateChart();
        break;
      case 1:
        if (view.lineChart != null) {
          view.lineChart.clearValues();
        }
        view.revenueValues.enabledFlags[1] = on;
        view.updateChart();
        break;
      // Any index other than 0 or 1 writes flag 2.
      default:
        if (view.lineChart != null) {
          view.lineChart.clearValues();
        }
        view.revenueValues.enabledFlags[2] = on;
        view.updateChart();
    }
  }
}
