package runtime;

/** The state of a BlockingTask whose block has not ended yet. */
public final class PendingState {
    public static final PendingState INSTANCE = new PendingState();

    private PendingState() {
    }
}
