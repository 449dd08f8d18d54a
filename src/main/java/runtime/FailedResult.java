package runtime;

/** The outcome of a BlockingTask whose block threw. */
public final class FailedResult {
    public final Throwable cause;

    public FailedResult(Throwable cause) {
        this.cause = cause;
    }
}
