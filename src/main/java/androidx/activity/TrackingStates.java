package androidx.activity;

/**
 * The tracking settings' modes 1..8 and the device tracking status code each one stores:
 * 1 crash+usage with user id, 2 crash+usage anonymous, 3 usage with id, 4 usage anonymous,
 * 5 crash with id, 6 crash anonymous, 7 both off, 8 not set.
 */
public class TrackingStates {
    private static final int[] CODES = {1, 4, 2, 5, 3, 6, -1, -2};

    public static int[] _values() {
        return new int[]{1, 2, 3, 4, 5, 6, 7, 8};
    }

    public static int toCode(int mode) {
        return CODES[mode - 1];
    }
}
