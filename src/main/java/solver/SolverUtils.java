package solver;

public abstract class SolverUtils {
    /**
     * Returns the first count entries of identityIndices, so 3 gives {1, 2, 3}; a count above 9
     * throws.
     */
    public static int[] copyIndices(int count) {
        int[] indices = new int[count];
        System.arraycopy(SolverUtils.identityIndices, 0, indices, 0, count);
        return indices;
    }
    public static String concat(String str, String other) {
        return str + other;
    }
    /** The ordinal of a 1-based enum value. */
    public static int ordinalOf(int x) {
        if (x == 0) throw null; // 0 is rejected with a NullPointerException
        return x - 1;
    }
    public static final int[] identityIndices = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9};
}
