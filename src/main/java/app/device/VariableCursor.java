package app.device;

import solver.PriorityRow;
import solver.SolverVariable;

/**
 * Points at one goal variable of a PriorityRow while the row reads or updates its coefficients;
 * toString shows the variable's nine coefficients and its id.
 */
public final class VariableCursor {
    public final PriorityRow owner;
    public Object row;
    public Object variable;

    public VariableCursor(PriorityRow owner, PriorityRow row) {
        this.owner = owner;
        this.row = row;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("[ ");
        if (variable != null) {
            for (float coefficient : ((SolverVariable) variable).coefficients) {
                text.append(coefficient).append(' ');
            }
        }
        return text.append("] ").append(variable).toString();
    }
}
