package zennonix.util;

/** Kotlin's runtime checks ({@link Checks}) under the name the SDK's device and tracking code calls. */
public final class RuntimeHelper extends Checks {
    private RuntimeHelper() {
    }

    /** concat(token, "Bearer ") gives "Bearer " + token. */
    public static String concat(String value, String prefix) {
        return combine(value, prefix);
    }
}
