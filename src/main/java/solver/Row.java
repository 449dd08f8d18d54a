package solver;

import androidx.constraintlayout.core.Cache;
import androidx.constraintlayout.core.LinearSystem;

/**
 * One row of the solver's tableau: variable = constant + the sum of linkedVariables' coefficients
 * times their variables. A row with no variable is a goal to minimise.
 */
public class Row {
    public final Cache cache;
    public SolverVariable variable;
    public float constant;
    public final RowVariables linkedVariables = new RowVariables();

    public Row(Cache cache) {
        this.cache = cache;
    }

    /**
     * The variable with the most negative coefficient whose id is not marked in avoid, or null when
     * no coefficient is negative.
     */
    public SolverVariable pickPivot(boolean[] avoid) {
        SolverVariable pivot = null;
        float lowest = 0F;
        for (int i = 0; i < linkedVariables.size(); i++) {
            SolverVariable candidate = linkedVariables.getVariable(i);
            float value = linkedVariables.getValue(i);
            if (value < lowest && (avoid == null || !avoid[candidate.id])) {
                lowest = value;
                pivot = candidate;
            }
        }
        return pivot;
    }

    /** Replaces definition's variable in this row by the expression that defines it. */
    public void updateFromRow(LinearSystem system, Row definition, boolean removeFromDefinition) {
        float value = linkedVariables.remove(definition.variable);
        if (value == 0F) {
            return;
        }
        RowVariables expression = definition.linkedVariables;
        for (int i = 0; i < expression.size(); i++) {
            SolverVariable linked = expression.getVariable(i);
            linkedVariables.add(linked, expression.getValue(i) * value);
            linked.addRow(this);
        }
        constant += definition.constant * value;
        if (removeFromDefinition) {
            definition.variable.removeRow(this);
        }
    }

    /** Folds a variable whose value is now fixed into the constant. */
    public void updateFromVariable(LinearSystem system, SolverVariable variable, boolean removeFromDefinition) {
        if (!variable.isConstant) {
            return;
        }
        constant += variable.constantValue * linkedVariables.remove(variable);
        if (removeFromDefinition) {
            variable.removeRow(this);
        }
    }

    public boolean isEmpty() {
        return variable == null && constant == 0F && linkedVariables.size() == 0;
    }
}
