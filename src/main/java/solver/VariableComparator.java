package solver;

import java.util.Comparator;

/** Orders solver variables by id, ascending; PriorityRow keeps its goal variables in this order. */
public final class VariableComparator implements Comparator<SolverVariable> {
    /** Which ordering this is; 0, by id, is the only one. */
    public final int kind;
    public final PriorityRow row;

    public VariableComparator(int kind, PriorityRow row) {
        this.kind = kind;
        this.row = row;
    }

    @Override
    public int compare(SolverVariable first, SolverVariable second) {
        return first.id - second.id;
    }
}
