/*
 * Replacement for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry here serves.
 * Own code, holding only the members this app calls.
 */
package com.github.mikephil.charting.components;

/** The legend (a colour box and the label of each data set), drawn below the chart on the left. */
public class Legend {

    public enum LegendPosition {
        BELOW_CHART_LEFT
    }

    private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;
    private boolean enabled = true;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public LegendPosition getPosition() {
        return position;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
