package calendar;

import java.util.Calendar;

import chart.ChartModel;

/**
 * The calendar month a step along the projection: step 1 is the current month, step s is s - 1
 * months after it. index is the month of the year from 1 (January) to 12, and label its year,
 * so that chart.monthOfYear[index - 1] + " " + label reads e.g. "Jan 2027".
 */
public final class MonthSelection {

    public final int index;
    public final String label;

    public MonthSelection(ChartModel chart, int step) {
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, step - 1);
        index = month.get(Calendar.MONTH) + 1;
        label = String.valueOf(month.get(Calendar.YEAR));
    }
}
