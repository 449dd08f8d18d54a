package runtime;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.LockSupport;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;

/** The event loop of a blocking run: the thread that made it runs the tasks dispatched to it. */
public final class TaskLoop extends CoroutineDispatcher {
    private final Thread thread = Thread.currentThread();
    private final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();
    private int useCount;

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        queue.add(block);
        LockSupport.unpark(thread);
    }

    /** Runs the next queued task; returns how long to park: 0 while tasks wait, else no limit. */
    public long processNextEvent() {
        Runnable task = queue.poll();
        if (task != null) {
            task.run();
        }
        return queue.isEmpty() ? Long.MAX_VALUE : 0L;
    }

    public void incrementUseCount(boolean unconfined) {
        useCount++;
    }

    /** When the last run using it ends, the thread's next run gets a new loop. */
    public void decrementUseCount(boolean unconfined) {
        if (--useCount == 0) {
            LoopRegistry.release(this);
        }
    }
}
