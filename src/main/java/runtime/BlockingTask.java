package runtime;

import java.util.concurrent.locks.LockSupport;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.AbstractCoroutine;

/**
 * A coroutine that the thread which starts it runs to its end (the blocking coroutine of a
 * blocking run); its state reads PendingState until the block ends.
 */
public final class BlockingTask extends AbstractCoroutine<Object> {
    public final TaskLoop eventLoop;
    private final Thread blockedThread;
    private volatile Object state = PendingState.INSTANCE;

    public BlockingTask(CoroutineContext context, Thread blockedThread, TaskLoop eventLoop) {
        super(context, true, true);
        this.blockedThread = blockedThread;
        this.eventLoop = eventLoop;
    }

    /** PendingState while the block runs, then its value, or a FailedResult when it threw. */
    public Object getState() {
        return state;
    }

    @Override
    protected void onCompleted(Object value) {
        state = value;
    }

    @Override
    protected void onCancelled(Throwable cause, boolean handled) {
        state = new FailedResult(cause);
    }

    @Override
    protected void afterCompletion(Object finalState) {
        // Wakes the blocked thread when the block ends elsewhere.
        if (Thread.currentThread() != blockedThread) {
            LockSupport.unpark(blockedThread);
        }
    }
}
