/*
 * A goal row for a priority-layered solver that keeps its variables in an array sorted by id. Each
 * variable carries a 9-slot coefficient vector, and a higher slot outranks every lower one.
 * addVariable and removeVariable maintain the sorted array and each variable's inGoal flag.
 * updateFromRow substitutes a pivot row into the goal by folding that row's coefficients into its
 * linked variables, and pickPivot scans the result for the best entering variable. A single cursor
 * object is repointed at each variable in turn rather than allocating one per step.
 */
package solver;

import java.util.Arrays;

import app.device.VariableCursor;
import androidx.constraintlayout.core.Cache;
import androidx.constraintlayout.core.LinearSystem;

public final class PriorityRow extends Row {
    /**
     * Only the first size entries are valid, and they stay ordered by id after every addVariable.
     */
    public SolverVariable[] variables;
    /**
     * Scratch space for re-sorting; addVariable keeps it at least as long as variables.
     */
    public SolverVariable[] sortBuffer;
    public int size;
    public final VariableCursor cursor;

    public PriorityRow(Cache cache) {
        super(cache);
        // Initial capacity is 128; addVariable doubles it when full.
        this.variables = new SolverVariable[128];
        this.sortBuffer = new SolverVariable[128];
        this.size = 0;
        this.cursor = new VariableCursor(this, this);
    }

    @Override
    public final SolverVariable pickPivot(boolean[] avoid) {
        // Index into variables of the best variable so far; -1 until one passes the first test.
        int candidate = -1;

        outer:
        for (int i = 0; i < this.size; ++i) {
            SolverVariable[] variables = this.variables;
            SolverVariable variable = variables[i];
            // avoid is indexed by variable id, so it must be at least as long as the largest id
            // plus one; flagged variables are never chosen.
            if (!avoid[variable.id]) {
                VariableCursor cursor = this.cursor;
                cursor.variable = variable;
                boolean accepted = true;
                // Slot 8 holds the highest priority, so vectors are compared from 8 down to 0.
                int index = 8;
                if (candidate == -1) {
                    // Accepted when the highest non-zero coefficient is negative
                    while (true) {
                        // Each inner loop ends either by breaking on acceptance or by continuing
                        // the outer loop on rejection. An all-zero vector runs past slot 0 and is
                        // rejected.
                        if (index >= 0) {
                            float value = ((SolverVariable) cursor.variable).coefficients[index];
                            if (!(value > 0.0F)) {
                                if (!(value < 0.0F)) {
                                    --index;
                                    continue;
                                }
                            } else {
                                accepted = false;
                            }
                        } else {
                            accepted = false;
                        }

                        if (accepted) {
                            break;
                        }
                        continue outer;
                    }
                } else {
                    // Accepted when smaller than the current candidate at the highest differing coefficient
                    SolverVariable best = variables[candidate];
                    // Example: best has slot 8 = 0 and slot 7 = -1, and this variable has slot 8 =
                    // 0 and slot 7 = -3. Slot 8 ties, and -3 < -1 at slot 7, so it replaces best.
                    // Equal vectors run past slot 0 and are rejected, so a tie keeps the earlier,
                    // lower-id variable. A variable can only win here if its leading nonzero slot
                    // is negative too, since best's already is.
                    while (true) {
                        if (index >= 0) {
                            float bestValue = best.coefficients[index];
                            float value = ((SolverVariable) cursor.variable).coefficients[index];
                            if (value == bestValue) {
                                --index;
                                continue;
                            }

                            if (!(value < bestValue)) {
                                accepted = false;
                            }
                        } else {
                            accepted = false;
                        }

                        if (accepted) {
                            break;
                        }
                        continue outer;
                    }
                }

                candidate = i;
            }
        }

        SolverVariable result;
        // Null for an empty row, or when every variable is avoided or none has a negative leading
        // coefficient.
        if (candidate == -1) {
            result = null;
        } else {
            result = this.variables[candidate];
        }

        return result;
    }

    @Override
    public final void updateFromRow(LinearSystem system, Row row, boolean flag) {
        // The row's basic variable is the one being substituted out; a row without one leaves the
        // goal unchanged.
        SolverVariable pivot = row.variable;
        if (pivot == null) {
            return;
        } else {
            RowVariables rowVariables = row.linkedVariables;
            int count = rowVariables.size();

            for (int i = 0; i < count; ++i) {
                SolverVariable variable = rowVariables.getVariable(i);
                float value = rowVariables.getValue(i);
                VariableCursor cursor = this.cursor;
                cursor.variable = variable;
                boolean inGoal = variable.inGoal;
                float[] pivotCoefficients = pivot.coefficients;
                boolean add;
                // A variable already in the goal has value times the pivot's vector added to its
                // own. Example: slot 3 holds 0.5, the pivot's slot 3 is 1 and value is -0.5, so
                // slot 3 becomes 0. If every slot ends below 0.0001 in magnitude, the variable is
                // dropped from the goal.
                if (inGoal) {
                    boolean allZero = true;
                    for (int index = 0; index < 9; ++index) {
                        float[] coefficients = ((SolverVariable) cursor.variable).coefficients;
                        float current = coefficients[index];
                        coefficients[index] = pivotCoefficients[index] * value + current;
                        if (Math.abs(coefficients[index]) < 0.0001F) {
                            ((SolverVariable) cursor.variable).coefficients[index] = 0.0F;
                        } else {
                            allZero = false;
                        }
                    }

                    if (allZero) {
                        ((PriorityRow) cursor.row).removeVariable((SolverVariable) cursor.variable);
                    }

                    add = false;
                } else {
                    // A variable not yet in the goal has its vector overwritten with the pivot's
                    // vector scaled by value, so stale coefficients from earlier use are cleared,
                    // and it is then added.
                    for (int index = 0; index < 9; ++index) {
                        float coefficient = pivotCoefficients[index];
                        if (coefficient != 0.0F) {
                            float scaled = coefficient * value;
                            if (Math.abs(scaled) < 0.0001F) {
                                scaled = 0.0F;
                            }

                            ((SolverVariable) cursor.variable).coefficients[index] = scaled;
                        } else {
                            ((SolverVariable) cursor.variable).coefficients[index] = 0.0F;
                        }
                    }

                    add = true;
                }

                if (add) {
                    this.addVariable(variable);
                }

                this.constant += row.constant * value;
            }

            // The pivot is removed last because its contribution has just been replaced by the
            // row's other variables.
            this.removeVariable(pivot);
        }
    }

    public final void addVariable(SolverVariable variable) {
        int newSize = this.size + 1;
        SolverVariable[] current = this.variables;
        // Example: at 128 entries, variables grows to 256 and sortBuffer to 512, so sortBuffer
        // always fits a full copy.
        if (newSize > current.length) {
            SolverVariable[] grown;
            this.variables = grown = Arrays.copyOf(current, current.length * 2);
            this.sortBuffer = Arrays.copyOf(grown, grown.length * 2);
        }

        SolverVariable[] variables = this.variables;
        int index = this.size;
        // There is no duplicate check; updateFromRow only adds variables whose inGoal is false.
        variables[index] = variable;
        newSize = index + 1;
        this.size = newSize;
        if (newSize > 1) {
            // A full re-sort is needed only when the new id is smaller than the previous last id.
            // Otherwise appending keeps the order.
            if (variables[newSize - 2].id > variable.id) {
                int i = 0;
                int count;

                while (true) {
                    count = this.size;
                    if (i >= count) {
                        break;
                    }

                    this.sortBuffer[i] = this.variables[i];
                    ++i;
                }

                // Sorting happens in sortBuffer with VariableComparator, and the result is copied
                // back over variables.
                Arrays.sort(this.sortBuffer, 0, count, new VariableComparator(0, this));

                for (i = 0; i < this.size; ++i) {
                    this.variables[i] = this.sortBuffer[i];
                }
            }
        }

        // Registering this row with the variable lets SolverVariable.updateRows and
        // setConstantValue reach it later.
        variable.inGoal = true;
        variable.addRow(this);
    }

    public final void removeVariable(SolverVariable variable) {
        // Matching is by identity. Later entries shift left to keep the id order, and an absent
        // variable is ignored with its inGoal left unchanged.
        for (int i = 0; i < this.size; ++i) {
            if (this.variables[i] == variable) {
                while (i < this.size - 1) {
                    SolverVariable[] variables = this.variables;
                    int next = i + 1;
                    variables[i] = variables[next];
                    i = next;
                }

                this.size = this.size - 1;
                variable.inGoal = false;
                return;
            }
        }
    }

    @Override
    public final String toString() {
        float constant = this.constant;
        // The output is " goal -> (constant) : " followed by each variable, as rendered by the
        // cursor, and a space.
        StringBuilder builder = new StringBuilder(" goal -> (");
        builder.append(constant);
        builder.append(") : ");
        String result = builder.toString();

        for (int i = 0; i < this.size; ++i) {
            this.cursor.variable = this.variables[i];
            StringBuilder line = new StringBuilder(SolverUtils.concat(result, String.valueOf(this.cursor)));
            line.append(" ");
            result = line.toString();
        }

        return result;
    }

    @Override
    public final boolean isEmpty() {
        boolean empty;
        if (this.size == 0) {
            empty = true;
        } else {
            empty = false;
        }

        return empty;
    }
}
