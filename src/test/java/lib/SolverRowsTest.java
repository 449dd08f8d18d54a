package lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import androidx.constraintlayout.core.Cache;
import androidx.constraintlayout.core.LinearSystem;

import org.junit.Test;

import solver.PriorityRow;
import solver.Row;
import solver.SolverUtils;
import solver.SolverVariable;

/** The priority goal row: goals kept by id, pivot choice by strength vector, row substitution. */
public class SolverRowsTest {
    private final Cache cache = new Cache();

    /** A variable whose strength vector has value at level (8 is the strongest). */
    private static SolverVariable variable(int id, int level, float value) {
        SolverVariable variable = new SolverVariable(1);
        variable.id = id;
        variable.coefficients[level] = value;
        return variable;
    }

    @Test
    public void thePivotIsTheGoalWithTheSmallestNegativeLeadingStrength() {
        // weak leads with -5 at level 2, strong with -1 at level 8: level 8 decides.
        PriorityRow goal = new PriorityRow(cache);
        SolverVariable weak = variable(3, 2, -5F);
        SolverVariable strong = variable(1, 8, -1F);
        SolverVariable positive = variable(2, 8, 4F);
        goal.addVariable(weak);
        goal.addVariable(strong);
        goal.addVariable(positive);

        assertEquals(3, goal.size);
        assertTrue(strong.inGoal);
        assertSame(goal, strong.rows[0]);

        assertSame(strong, goal.pickPivot(new boolean[4]));
        boolean[] avoid = new boolean[4];
        avoid[1] = true;
        assertSame(weak, goal.pickPivot(avoid));
        avoid[3] = true;
        assertNull(goal.pickPivot(avoid));
    }

    @Test
    public void aRowDefinitionIsSubstitutedForItsPivot() {
        PriorityRow goal = new PriorityRow(cache);
        SolverVariable pivot = variable(1, 8, -1F);
        SolverVariable shared = variable(2, 8, 2F);
        goal.addVariable(pivot);
        goal.addVariable(shared);

        // pivot = 5 + 2 * shared + 0.5 * fresh
        SolverVariable fresh = new SolverVariable(1);
        fresh.id = 3;
        Row definition = new Row(cache);
        definition.variable = pivot;
        definition.constant = 5F;
        definition.linkedVariables.add(shared, 2F);
        definition.linkedVariables.add(fresh, 0.5F);

        goal.updateFromRow(new LinearSystem(), definition, false);

        // shared: 2 + (-1 * 2) = 0, so it leaves the goal; fresh gets -1 * 0.5; the pivot is gone.
        assertEquals(1, goal.size);
        assertSame(fresh, goal.variables[0]);
        assertEquals(-0.5F, fresh.coefficients[8], 0F);
        assertFalse(shared.inGoal);
        assertFalse(pivot.inGoal);
        // The constant gains definition.constant times each substituted coefficient: 5*2 + 5*0.5.
        assertEquals(12.5F, goal.constant, 0F);
    }

    @Test
    public void ordinalOfTurnsAOneBasedEnumValueIntoItsOrdinal() {
        assertEquals(0, SolverUtils.ordinalOf(1));
        assertEquals(2, SolverUtils.ordinalOf(3));
        assertThrows(NullPointerException.class, () -> SolverUtils.ordinalOf(0));
    }
}
