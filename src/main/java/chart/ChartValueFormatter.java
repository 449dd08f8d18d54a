/*
 * Formats y-axis values as short figures with K, M, G or T suffixes. When a point is selected, it
 * builds an HTML label listing the dollar value of every enabled line at that x index. It then
 * installs a new marker carrying that label on the chart.
 */
package chart;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.zoho.revenueforecaster.GraphAndTableView;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/** Handles value formatting and value selection in the chart. */
public final class ChartValueFormatter implements YAxisValueFormatter, OnChartValueSelectedListener {

  public final GraphAndTableView view;

  public ChartValueFormatter(GraphAndTableView graphAndTableView) {
    this.view = graphAndTableView;
  }

  @Override
  public String getFormattedValue(float value, YAxis yAxis) {
    // "#.#" keeps at most one decimal and drops a zero one: 1500 gives "1.5K" and 2000 gives "2K".
    NumberFormat formatter = new DecimalFormat("#.#");
    // Any negative value takes this branch, so -5000 prints as "-5000".
    if (value < 1000) {
      return "" + formatter.format(value);
    } else if (value < 1000000) {
      return formatter.format(value / 1000) + "K";
    } else if (value < 1000000000) {
      return formatter.format(value / 1000000) + "M";
    } else if (value < Float.valueOf("1000000000000")) {
      return formatter.format(value / 1000000000) + "G";
    } else if (value < Float.valueOf("1000000000000000")) {
      return formatter.format(value / Float.valueOf("1000000000000")) + "T";
    } else {
      // Values of 10^15 and above get an empty label.
      return "";
    }
  }

  @Override
  public void onValueSelected(Entry entry, int dataSetIndex, Highlight highlight) {
    String concatString = "";
    // Counts only enabled lines, so data set n is read as the nth enabled line.
    int currentIndex = 0;
    boolean isValueThere;
    for (int setIndex = 0; setIndex < 3; setIndex++) {
      isValueThere = view.revenueValues.enabledFlags[setIndex];
      if (isValueThere) {
        // The color goes into the tag as the decimal int stored in ChartModel.colors.
        String color = "<font color=" + ChartModel.colors[setIndex] + ">";
        String fontEnd = "</font><br>";
        String line =
            color
                + "$"
                + view.lineChart
                    .getLineData()
                    .getDataSetByIndex(currentIndex)
                    .getYValForXIndex(entry.getXIndex())
                + fontEnd;
        concatString += line;
        currentIndex++;
      }
    }
    // create a custom MarkerView (extend MarkerView) and specify the layout
    // to use for it
    MarkerView markerView = new ChartMarkerView(view, concatString);
    // A fresh marker is set on each selection, because a marker's text is fixed once it is built.
    view.lineChart.setMarkerView(markerView);
  }

  @Override
  public void onNothingSelected() {}
}
