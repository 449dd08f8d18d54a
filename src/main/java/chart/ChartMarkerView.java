/*
 * Shows a chart marker whose label is the HTML text passed in at construction. The marker sits
 * centred horizontally above the highlighted point. Because refreshContent ignores the entry it is
 * given, the label changes only when a new marker is built.
 */
package chart;

import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.zoho.revenueforecaster.GraphAndTableView;
import com.zoho.revenueforecaster.R;

/** Custom implementation of the MarkerView. */
public final class ChartMarkerView extends MarkerView {

  public final String text;
  public final TextView labelView;

  public ChartMarkerView(GraphAndTableView context, String chartText) {
    super(context, R.layout.marker_view);
    text = chartText;
    labelView = findViewById(R.id.highlight_text);
  }

  @Override
  public int getXOffset(float xpos) {
    // A negative half width centres the marker on the point: a width of 200 gives -100.
    return -(getWidth() / 2);
  }

  @Override
  public int getYOffset(float ypos) {
    // Shifting up by the full height puts the marker's bottom edge on the point.
    return -getHeight();
  }

  @Override
  public void refreshContent(Entry e, Highlight highlight) {
    // The fixed HTML is parsed on each refresh.
    Spanned finalText = Html.fromHtml(text);
    labelView.setText(finalText);
  }
}
