/*
 * Replacement for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry here serves.
 * Own code, holding only the members this app calls.
 */
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

/** The x axis: the data's x labels, drawn above or below the chart. */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;
    private List<String> values = new ArrayList<>();

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }

    /** Set by the chart from its data. */
    public void setValues(List<String> values) {
        this.values = values == null ? new ArrayList<String>() : values;
    }

    public List<String> getValues() {
        return values;
    }

    /** The longest x label, "" without labels. */
    public String getLongestLabel() {
        String longest = "";
        for (String label : values) {
            if (label.length() > longest.length()) {
                longest = label;
            }
        }
        return longest;
    }
}
