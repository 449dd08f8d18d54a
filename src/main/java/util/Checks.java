package util;

/** Kotlin's parameter null check ({@link zennonix.util.Checks}) under the name the crash handler calls. */
public final class Checks extends zennonix.util.Checks {
    private Checks() {
    }
}
