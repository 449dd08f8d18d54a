/*
 * Replacement for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry here serves.
 * Own code, holding only the members this app calls.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

/**
 * A line chart: each data set is drawn as a line through its points over the x labels, against
 * the left axis' range with its labels. A tap picks the nearest point, tells the listener and
 * draws the marker view there.
 */
public class LineChart extends View {

    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private final Legend legend = new Legend();
    private LineData data;
    private String description = "Description";
    private boolean drawGridBackground = true;
    private int gridBackgroundColor = Color.rgb(240, 240, 240);
    private OnChartValueSelectedListener selectionListener;
    private MarkerView markerView;
    private Highlight highlight;
    private float phaseY = 1f;

    private final float density;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private final RectF content = new RectF();

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(10 * density);
        gridPaint.setColor(Color.rgb(200, 200, 200));
        gridPaint.setStrokeWidth(density);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(LineData data) {
        this.data = data;
        highlight = null;
        xAxis.setValues(data == null ? null : data.getXVals());
        invalidate();
    }

    public LineData getLineData() {
        return data;
    }

    /** Removes every data set from the data. */
    public void clearValues() {
        if (data != null) {
            data.clearValues();
        }
        highlight = null;
        invalidate();
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        gridBackgroundColor = color;
    }

    /** Text drawn at the bottom right; "" draws none. */
    public void setDescription(String description) {
        this.description = description;
    }

    /** Lets the lines rise from the bottom of the axis to their values over the given time. */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(animation -> {
            phaseY = (Float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public void setMarkerView(MarkerView view) {
        markerView = view;
    }

    public MarkerView getMarkerView() {
        return markerView;
    }

    private boolean hasData() {
        return data != null && data.getDataSetCount() > 0 && !data.getXVals().isEmpty();
    }

    private float axisMin() {
        return axisLeft.getAxisMinimum(data.getYMin());
    }

    private float axisMax() {
        float max = axisLeft.getAxisMaximum(data.getYMax());
        return max > axisMin() ? max : axisMin() + 1f;
    }

    private float xPixel(int xIndex) {
        int last = Math.max(1, data.getXVals().size() - 1);
        return content.left + content.width() * xIndex / last;
    }

    private float yPixel(float value) {
        float min = axisMin();
        float shown = min + (value - min) * phaseY;
        return content.bottom - content.height() * (shown - min) / (axisMax() - min);
    }

    /** Leaves room for the axis labels, the legend and the description around the lines. */
    private void computeContent() {
        float textHeight = textPaint.getTextSize();
        float pad = 8 * density;
        float left = pad;
        float right = pad;
        float[] labels = axisLeft.getLabelValues(axisMin(), axisMax());
        float labelWidth = 0;
        for (float value : labels) {
            labelWidth = Math.max(labelWidth, textPaint.measureText(axisLeft.getFormattedLabel(value)));
        }
        if (axisLeft.isEnabled()) {
            left += labelWidth + pad;
        }
        if (axisRight.isEnabled()) {
            right += labelWidth + pad;
        }
        float top = pad;
        float bottom = pad;
        if (xAxis.isEnabled()) {
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                bottom += textHeight + pad;
            } else {
                top += textHeight + pad;
            }
        }
        if (legend.isEnabled() || !description.isEmpty()) {
            bottom += textHeight + pad;
        }
        content.set(left, top, getWidth() - right, getHeight() - bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasData()) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        computeContent();
        if (drawGridBackground) {
            Paint background = new Paint();
            background.setColor(gridBackgroundColor);
            canvas.drawRect(content, background);
        }
        drawYAxis(canvas, axisLeft, true);
        // Both axes are drawn against the left axis' range in this stub. In MPAndroidChart each Y
        // axis takes its own range from the data sets bound to it.
        drawYAxis(canvas, axisRight, false);
        drawXAxis(canvas);

        int save = canvas.save();
        canvas.clipRect(content);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            drawDataSet(canvas, data.getDataSetByIndex(i));
        }
        canvas.restoreToCount(save);

        drawLegendAndDescription(canvas);
        drawHighlight(canvas);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        float x = left ? content.left : content.right;
        textPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float labelX = left ? x - 4 * density : x + 4 * density;
        float min = axisMin();
        float max = axisMax();
        for (float value : axis.getLabelValues(min, max)) {
            float y = content.bottom - content.height() * (value - min) / (max - min);
            if (axis.isDrawGridLinesEnabled()) {
                canvas.drawLine(content.left, y, content.right, y, gridPaint);
            }
            canvas.drawText(axis.getFormattedLabel(value), labelX, y + textPaint.getTextSize() / 3, textPaint);
        }
        if (axis.isDrawAxisLineEnabled()) {
            canvas.drawLine(x, content.top, x, content.bottom, gridPaint);
        }
    }

    /** Draws every n-th x label, with n chosen so that the labels do not overlap. */
    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) {
            return;
        }
        List<String> labels = xAxis.getValues();
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float axisY = bottom ? content.bottom : content.top;
        float labelY = bottom ? axisY + textPaint.getTextSize() + 4 * density : axisY - 4 * density;
        float step = content.width() / Math.max(1, labels.size() - 1);
        float longest = textPaint.measureText(xAxis.getLongestLabel()) + 4 * density;
        int every = Math.max(1, (int) Math.ceil(longest / Math.max(1f, step)));
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < labels.size(); i += every) {
            float x = xPixel(i);
            if (xAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(x, content.top, x, content.bottom, gridPaint);
            }
            // The first and last labels are kept inside the view.
            float half = textPaint.measureText(labels.get(i)) / 2;
            canvas.drawText(labels.get(i), Math.max(half, Math.min(getWidth() - half, x)), labelY, textPaint);
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.left, axisY, content.right, axisY, gridPaint);
        }
    }

    private void drawDataSet(Canvas canvas, LineDataSet set) {
        List<Entry> entries = set.getYVals();
        if (entries.isEmpty()) {
            return;
        }
        Path line = new Path();
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            if (i == 0) {
                line.moveTo(xPixel(e.getXIndex()), yPixel(e.getVal()));
            } else {
                line.lineTo(xPixel(e.getXIndex()), yPixel(e.getVal()));
            }
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(line);
            fill.lineTo(xPixel(entries.get(entries.size() - 1).getXIndex()), content.bottom);
            fill.lineTo(xPixel(entries.get(0).getXIndex()), content.bottom);
            fill.close();
            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setColor(set.getFillColor());
            linePaint.setAlpha(85);
            canvas.drawPath(fill, linePaint);
        }
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(set.getColor());
        linePaint.setStrokeWidth(set.getLineWidth() * density);
        canvas.drawPath(line, linePaint);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(set.getCircleColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (Entry e : entries) {
            float x = xPixel(e.getXIndex());
            float y = yPixel(e.getVal());
            canvas.drawCircle(x, y, set.getCircleSize() * density, linePaint);
            if (set.isDrawValuesEnabled()) {
                // Point values are formatted with the left axis' label formatter here, whereas
                // MPAndroidChart formats them with the data set's value formatter.
                canvas.drawText(axisLeft.getFormattedLabel(e.getVal()), x, y - 6 * density, textPaint);
            }
        }
    }

    private void drawLegendAndDescription(Canvas canvas) {
        float y = getHeight() - 8 * density;
        if (legend.isEnabled()) {
            float x = content.left;
            float box = textPaint.getTextSize();
            textPaint.setTextAlign(Paint.Align.LEFT);
            for (int i = 0; i < data.getDataSetCount(); i++) {
                LineDataSet set = data.getDataSetByIndex(i);
                linePaint.setStyle(Paint.Style.FILL);
                linePaint.setColor(set.getColor());
                canvas.drawRect(x, y - box, x + box, y, linePaint);
                x += box + 4 * density;
                canvas.drawText(set.getLabel(), x, y, textPaint);
                x += textPaint.measureText(set.getLabel()) + 12 * density;
            }
        }
        if (!description.isEmpty()) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, content.right, y, textPaint);
        }
    }

    private void drawHighlight(Canvas canvas) {
        if (highlight == null || highlight.getDataSetIndex() >= data.getDataSetCount()) {
            return;
        }
        Entry e = data.getDataSetByIndex(highlight.getDataSetIndex()).getEntryForXIndex(highlight.getXIndex());
        if (e == null) {
            return;
        }
        float x = xPixel(e.getXIndex());
        float y = yPixel(e.getVal());
        canvas.drawLine(x, content.top, x, content.bottom, gridPaint);
        if (markerView != null) {
            markerView.refreshContent(e, highlight);
            markerView.draw(canvas, x, y);
        }
    }

    /** A tap selects the point nearest to it: its x index first, then the closest line there. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a single tap is handled, and any ACTION_UP counts as one even after the finger
        // moved. MPAndroidChart's line chart also drags and pinch-zooms on touch, which this stub
        // does not.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        performClick();
        if (!hasData()) {
            return true;
        }
        computeContent();
        int last = data.getXVals().size() - 1;
        int xIndex = Math.round((event.getX() - content.left) / content.width() * last);
        xIndex = Math.max(0, Math.min(last, xIndex));
        int best = -1;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            Entry e = data.getDataSetByIndex(i).getEntryForXIndex(xIndex);
            if (e != null && Math.abs(yPixel(e.getVal()) - event.getY()) < bestDistance) {
                bestDistance = Math.abs(yPixel(e.getVal()) - event.getY());
                best = i;
            }
        }
        if (best < 0) {
            highlight = null;
            if (selectionListener != null) {
                selectionListener.onNothingSelected();
            }
        } else {
            highlight = new Highlight(xIndex, best);
            if (selectionListener != null) {
                selectionListener.onValueSelected(
                        data.getDataSetByIndex(best).getEntryForXIndex(xIndex), best, highlight);
            }
        }
        invalidate();
        return true;
    }
}
