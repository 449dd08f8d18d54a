/*
 * Runs crash handling on the thread that hit an uncaught exception and blocks that thread until
 * the handling ends. The constructor installs the handler as the JVM-wide default and keeps the
 * earlier handler, a callback list and a mutex; CrashHandleCoroutine gets them through the handler
 * reference. uncaughtException starts that coroutine in a context built around the thread's
 * TaskLoop. It drives the loop until the coroutine leaves PendingState, then rethrows any failure
 * the coroutine ended with.
 */
package app.crash;

import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;

import java.util.ArrayList;
import java.util.concurrent.locks.LockSupport;

import runtime.BlockingTask;
import runtime.FailedResult;
import runtime.LoopRegistry;
import runtime.PendingState;
import runtime.TaskLoop;
import kotlinx.coroutines.JobSupportKt;
import kotlin.jvm.internal.Intrinsics;

public final class CrashReportHandler implements Thread.UncaughtExceptionHandler {
	public final Thread.UncaughtExceptionHandler previousHandler;
	public final ArrayList callbacks;
	public final Mutex mutex;
	
	@Override
	public final void uncaughtException(Thread thread, Throwable throwable) {
		try {
			Intrinsics.checkNotNullParameter(thread, "thread");
			Intrinsics.checkNotNullParameter(throwable, "error");
			FailedResult failure = null;
			CrashHandleCoroutine block = new CrashHandleCoroutine(this, thread, throwable, null);
			EmptyCoroutineContext emptyContext = EmptyCoroutineContext.INSTANCE;
			Thread currentThread = Thread.currentThread();
			ContinuationInterceptor.Key interceptorKey = ContinuationInterceptor.Key;
			TaskLoop eventLoop = LoopRegistry.current();
			CoroutineContext newContext = emptyContext.plus(eventLoop);
			CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
			// The Default dispatcher is added only when the context holds no
			// ContinuationInterceptor; if the TaskLoop already is one, the coroutine stays on this
			// thread's loop.
			CoroutineContext context = newContext != defaultDispatcher && newContext.get(interceptorKey) == null
					? newContext.plus(defaultDispatcher)
					: newContext;
			BlockingTask coroutine = new BlockingTask(context, currentThread, eventLoop);
			coroutine.start(CoroutineStart.DEFAULT, coroutine, block);
			TaskLoop loop = coroutine.eventLoop;
			if (loop != null) {
				// The use count raised here is lowered in the finally block below, so it stays
				// balanced even when the wait ends by interruption or by an exception.
				loop.incrementUseCount(false);
			}
			// Runs the crash handling on this thread and waits until it has finished
			try {
				while (true) {
					// An interrupt cancels the coroutine and ends the wait with
					// InterruptedException, which the outer catch rethrows unchanged.
					if (Thread.interrupted()) {
						InterruptedException interrupted = new InterruptedException();
						coroutine.cancelCoroutine(interrupted);
						throw interrupted;
					}
					// processNextEvent gives the time to park; with no loop the thread parks for
					// Long.MAX_VALUE nanoseconds, in effect until it is unparked.
					long parkNanos = loop == null ? Long.MAX_VALUE : loop.processNextEvent();
					if (!(coroutine.getState() instanceof PendingState)) {
						break;
					}
					LockSupport.parkNanos(coroutine, parkNanos);
				}
			} finally {
				if (loop != null) {
					loop.decrementUseCount(false);
				}
			}
			Object result = JobSupportKt.unboxState(coroutine.getState());
			if (result instanceof FailedResult) {
				failure = (FailedResult) result;
			}
			if (failure != null) {
				throw failure.cause;
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}
	
	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
	public CrashReportHandler(Thread.UncaughtExceptionHandler previous) {
		this.previousHandler = previous;
		Thread.setDefaultUncaughtExceptionHandler(this);
		this.callbacks = new ArrayList();
		this.mutex = MutexKt.Mutex(false);
	}
}
