/*
 * Holds the data and summary figures for one chart. Constructing a model fills the static line
 * colors and resets the static min and max to the rounded current MRR taken from the settings.
 */
package chart;

import android.graphics.Color;

import com.github.mikephil.charting.data.LineData;

import java.util.ArrayList;

import calendar.MonthSelection;

public final class ChartModel {

  /**
   * Raw list, so any element type can be added.
   */
  public ArrayList yVals = new ArrayList<>();
  public final String[] monthOfYear =
      new String[] {
        "Jan", "Feb", "Mar",
        "Apr", "May", "Jun",
        "Jul", "Aug", "Sep",
        "Oct", "Nov", "Dec",
      };
  public final ArrayList dataSets = new ArrayList<>();
  public LineData lineData;
  public ArrayList<String> xLabels = new ArrayList<>();
  public String mMonthName;
  /**
   * Static, so every ChartModel shares them and each new model resets them to the rounded
   * currentMRR.
   */
  public static float maxValue;
  public static float minValue;
  // colors of the three chart lines
  public static final int[] colors = new int[3];
  public Double mRevenueGrowth;
  public Double mNextMRR;
  public Double mActualChurn;
  public Double mCurrentMRR;

  public final ChartSettings chartSettings;
  public MonthSelection monthSelection;

  public ChartModel(ChartSettings chartSettings) {
    this.chartSettings = chartSettings;
    mCurrentMRR = chartSettings.currentMRR;
    // Slots 0 to 2 match the enabledFlags indexes, which ChartValueFormatter uses to color each
    // line's label.
    colors[0] = Color.rgb(72, 188, 187);
    colors[1] = Color.rgb(0, 183, 255);
    colors[2] = Color.rgb(247, 121, 135);
    // Math.round on the double gives a long, stored as a float: 1234.6 becomes 1235.
    maxValue = Math.round(chartSettings.currentMRR);
    minValue = Math.round(chartSettings.currentMRR);
  }
}
