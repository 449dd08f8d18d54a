/*
 * Replacement for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry here serves.
 * Own code, holding only the members this app calls.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.text.DecimalFormat;

/**
 * A y axis: its range (a custom minimum and maximum, else the data's, from 0 while it starts at
 * zero) and its labels, written by the value formatter when one is set.
 */
public class YAxis extends AxisBase {

    private float customMin = Float.NaN;
    private float customMax = Float.NaN;
    private boolean startAtZero = true;
    private YAxisValueFormatter valueFormatter;
    private final int labelCount = 6;

    public void setAxisMinValue(float min) {
        customMin = min;
    }

    public void setAxisMaxValue(float max) {
        customMax = max;
    }

    /** Only clears or sets the flag; a custom minimum stays. */
    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    public void setValueFormatter(YAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** The lower end of the axis for data whose values lie between dataMin and dataMax. */
    public float getAxisMinimum(float dataMin) {
        if (!Float.isNaN(customMin)) {
            return customMin;
        }
        return startAtZero && dataMin >= 0 ? 0f : dataMin;
    }

    /** The upper end of the axis for data whose largest value is dataMax. */
    public float getAxisMaximum(float dataMax) {
        return Float.isNaN(customMax) ? dataMax : customMax;
    }

    /** The values labelled on an axis from min to max, evenly spaced, both ends included. */
    public float[] getLabelValues(float min, float max) {
        float[] values = new float[labelCount];
        for (int i = 0; i < labelCount; i++) {
            values[i] = min + (max - min) * i / (labelCount - 1);
        }
        return values;
    }

    public String getFormattedLabel(float value) {
        if (valueFormatter != null) {
            return valueFormatter.getFormattedValue(value, this);
        }
        return new DecimalFormat("#.#").format(value);
    }
}
