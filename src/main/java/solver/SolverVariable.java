/*
 * A solver unknown with an id, a 9-slot coefficient vector indexed by priority, and a list of the
 * rows that reference it. Rows register through addRow, which ignores repeats. setConstantValue
 * and updateRows call back each registered row and then clear the list, so rows must register
 * again after either call. compareTo orders variables by id, which PriorityRow relies on to keep
 * its array sorted.
 */
package solver;

import androidx.constraintlayout.core.LinearSystem;

import java.util.Arrays;

public final class SolverVariable implements Comparable {
    public int id = -1;
    public int index = -1;
    public int priority;
    public int type = 0;
    public boolean isConstant = false;
    public float constantValue;

    public final float[] goalStrength = new float[9];
    public final float[] coefficients = new float[9];

    public Row[] rows = new Row[16];
    public int rowCount = 0;
    public int useCount = 0;
    public boolean inGoal;

    public SolverVariable(int priority) { this.priority = priority; }

    /**
     * A row that is already present is ignored. When the array is full it doubles, for example
     * from 16 to 32.
     */
    public final void addRow(Row row) {
        int i = 0;
        while (i < rowCount) {
            if (rows[i] == row) return;
            i++;
        }
        if (rowCount >= rows.length) rows = Arrays.copyOf(rows, rows.length * 2);
        rows[rowCount++] = row;
    }
    /**
     * Later rows shift left to keep their order; an absent row is a no-op.
     */
    public final void removeRow(Row row) {
        for (int i = 0; i < rowCount; i++) {
            if (rows[i] == row) {
                int j = i;
                while (j < rowCount - 1) {
                    rows[j] = rows[j + 1];
                    j++;
                }
                rowCount--;
                return;
            }
        }
    }
    /**
     * Resets the state for reuse, except that priority becomes 5 rather than the constructor's
     * value and goalStrength is left as is. Row slots are nulled so the old rows are not kept
     * reachable.
     */
    public final void reset() {
        priority = 5;
        type = 0;
        id = -1;
        index = -1;
        constantValue = 0.0f;
        isConstant = false;
        for (int i = 0; i < rowCount; i++) rows[i] = null;
        rowCount = 0;
        useCount = 0;
        inGoal = false;
        Arrays.fill(coefficients, 0.0f);
    }
    public final void setConstantValue(LinearSystem linearSystem, float value) {
        constantValue = value;
        isConstant = true;
        int size = rowCount;
        index = -1;
        // The variable is marked constant before the rows are notified, so their
        // updateFromVariable calls see the new value.
        for (int c = 0; c < size; c++) rows[c].updateFromVariable(linearSystem, this, false);
        rowCount = 0;
    }

    public final void updateRows(LinearSystem linearSystem, Row row) {
        int size = rowCount;
        for (int i = 0; i < size; i++) rows[i].updateFromRow(linearSystem, row, false);
        rowCount = 0;
    }
    @Override
    public final int compareTo(Object o) {
        SolverVariable solverVariable = (SolverVariable) o;
        // Negative when this id is smaller, zero when the ids are equal.
        return this.id - solverVariable.id;
    }

    @Override
    public final String toString() { return "" + id; }
}
