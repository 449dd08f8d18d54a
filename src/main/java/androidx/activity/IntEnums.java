package androidx.activity;

/**
 * The SDK's helpers for its int-coded enums (values are ordinal + 1, 0 is null).
 */
public final class IntEnums {

    /** One step of a data class hash: adds the string's hash to the running hash, then multiplies. */
    public static int hashStep(String value, int hash, int multiplier) {
        return (hash + value.hashCode()) * multiplier;
    }

    /** A null (0) enum value where one is required fails like Kotlin's parameter check. */
    public static void checkEnumNotNull(int value, String name) {
        if (value == 0) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    /** The report type's wire name for the crash upload: 1 crash, 2 non-fatal. */
    public static String reportTypeName(int sdkType) {
        checkEnumNotNull(sdkType, "sdkType");
        return sdkType == 1 ? "crash" : "nonfatal";
    }

    /** The device type's name for the device row: getDeviceType's 1 phone, 2 tablet, 3 TV, 4 Chromebook. */
    public static String deviceTypeName(int deviceType) {
        switch (deviceType) {
            case 2:
                return "tablet";
            case 3:
                return "tv";
            case 4:
                return "chromebook";
            default:
                return "phone";
        }
    }

    /** An outlined string concatenation. */
    public static String concat(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
