package app.crash;

import java.util.ArrayList;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;

/**
 * Registers itself as the default uncaught-exception handler when constructed, and keeps the
 * handler it replaced.
 */
public final class CrashReportHandler implements Thread.UncaughtExceptionHandler {
	public final Thread.UncaughtExceptionHandler previousHandler;
	public final ArrayList<ThrowableCallback> pendingCrashes;
	/** The same list as pendingCrashes, under the names the SDK start and the app add to. */
	public final ArrayList<ThrowableCallback> callbacks, listeners;
	public final Mutex mutex;
	
	@Override
	public final void uncaughtException(Thread thread, Throwable throwable) {
		try {
			Intrinsics.checkNotNullParameter(thread, "thread");
			Intrinsics.checkNotNullParameter(throwable, "error");
			// The handling block gets this handler, the failing thread and the throwable.
			CrashHandleCoroutine block = new CrashHandleCoroutine(this, thread, throwable, null);
			EmptyCoroutineContext emptyContext = EmptyCoroutineContext.INSTANCE;
			// Runs the crash handling on this thread and waits until it has finished
			// A failure inside the handling is rethrown unchecked on the crashing thread.
			BuildersKt.runBlocking(emptyContext, block);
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
		// Replaces the current default handler, so the caller must capture it first and pass it in
		// as previous.
		Thread.setDefaultUncaughtExceptionHandler(this);
		this.pendingCrashes = new ArrayList();
		this.callbacks = this.listeners = this.pendingCrashes;
		this.mutex = MutexKt.Mutex(false);
	}
}
