package core;

/** The no-value result the crash tasks return (kotlin.Unit in the SDK's Kotlin code). */
public final class VoidResult {
    public static final VoidResult INSTANCE = new VoidResult();

    private VoidResult() {
    }
}
