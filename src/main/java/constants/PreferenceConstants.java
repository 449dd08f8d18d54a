package constants;

/** Keys of the "revenueForcaster" preferences. */
public final class PreferenceConstants {

    /** The stored churn rate of each of the three churn slots, as a string. */
    public static final String[] preferenceKeys = {"revenueChurn", "revenueChurn2", "revenueChurn3"};

    private PreferenceConstants() {
    }
}
