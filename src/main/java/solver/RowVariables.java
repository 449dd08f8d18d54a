package solver;

import java.util.ArrayList;

/**
 * The variables of a row with their coefficients, in insertion order. A variable is held at most
 * once; a coefficient that reaches zero removes it.
 */
public final class RowVariables {
    private final ArrayList<SolverVariable> variables = new ArrayList<>();
    private final ArrayList<Float> values = new ArrayList<>();

    public int size() {
        return variables.size();
    }

    public SolverVariable getVariable(int index) {
        return variables.get(index);
    }

    public float getValue(int index) {
        return values.get(index);
    }

    /** The coefficient of variable, 0 when it is not held. */
    public float get(SolverVariable variable) {
        int index = variables.indexOf(variable);
        return index < 0 ? 0F : values.get(index);
    }

    /** Adds value to the coefficient of variable. */
    public void add(SolverVariable variable, float value) {
        int index = variables.indexOf(variable);
        if (index < 0) {
            if (value != 0F) {
                variables.add(variable);
                values.add(value);
            }
        } else if (values.get(index) + value == 0F) {
            remove(variable);
        } else {
            values.set(index, values.get(index) + value);
        }
    }

    /** Removes variable and returns its coefficient, 0 when it was not held. */
    public float remove(SolverVariable variable) {
        int index = variables.indexOf(variable);
        if (index < 0) {
            return 0F;
        }
        variables.remove(index);
        return values.remove(index);
    }
}
