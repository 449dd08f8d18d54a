/*
 * Keeps each thread's TaskLoop in a ThreadLocal; current creates one on first use, and release
 * removes it only while it is still that thread's registered loop.
 */
package runtime;

/** One event loop per thread, made on first use. */
public final class LoopRegistry {
    private static final ThreadLocal<TaskLoop> loops = new ThreadLocal<>();

    private LoopRegistry() {
    }

    public static TaskLoop current() {
        TaskLoop loop = loops.get();
        if (loop == null) {
            loop = new TaskLoop();
            loops.set(loop);
        }
        return loop;
    }

    static void release(TaskLoop loop) {
        if (loops.get() == loop) {
            loops.remove();
        }
    }
}
