package app.scheduling;

import androidx.work.RunnableScheduler;
import androidx.work.WorkManager;

import java.util.HashMap;

import androidx.work.Logger;

/**
 * Holds the scheduler, the runnable scheduler and the pending runnables of delayed work.
 */
public final class DelayedWorkTracker {
	/**
	 * Always 0, assigned once in the static block.
	 */
	public static final int DEFAULT_FLAGS;
	public final WorkManager workManager;
	public final RunnableScheduler runnableScheduler;
	/**
	 * Raw map of pending runnables. It starts empty and is created by this tracker, not passed in.
	 */
	public final HashMap runnables;
	
	static {
		DEFAULT_FLAGS = 0;
		// The tag is built here but not kept
		Logger.tagWithPrefix("DelayedWorkTracker");
	}
	
	/**
	 * Constructs an instance of {@code DelayedWorkTracker}.
	 *
	 * @param workManager the scheduler that handles scheduling and cancelling of work
	 * @param scheduler   the {@link t0_2}
	 */
	public DelayedWorkTracker(WorkManager workManager, RunnableScheduler scheduler) {
		this.workManager = workManager;
		this.runnableScheduler = scheduler;
		this.runnables = new HashMap();
	}
}
