package chart;

import android.graphics.Color;

import com.github.mikephil.charting.data.LineData;

import java.util.ArrayList;

import selection.Selection;

public final class ChartModel {

  public final ArrayList entries = new ArrayList<>();
  public final String[] monthNames =
      new String[] {
        "Jan", "Feb", "Mar",
        "Apr", "May", "Jun",
        "Jul", "Aug", "Sep",
        "Oct", "Nov", "Dec",
      };
  public final ArrayList values = new ArrayList<>();
  public LineData lineData;
  public ArrayList<String> labels = new ArrayList<>();
  public String title;
  /**
   * Static, so every ChartModel shares them and each new model resets them to the rounded
   * minValue.
   */
  public static float maxY;
  public static float minY;
  // colors of the three chart lines
  public static final int[] lineColors = new int[3];
  public Double startValue;
  public Double endValue;
  public Double targetValue;
  public Double initialValue;

  public final ChartSettings settings;
  public Selection selection;

  public ChartModel(ChartSettings chartSettings) {
    settings = chartSettings;
    // minValue is unboxed below, so a null minValue throws NullPointerException.
    initialValue = chartSettings.minValue;
    lineColors[0] = Color.rgb(72, 188, 187);
    lineColors[1] = Color.rgb(0, 183, 255);
    lineColors[2] = Color.rgb(247, 121, 135);
    maxY = (float) Math.round(chartSettings.minValue);
    minY = (float) Math.round(chartSettings.minValue);
  }
}
