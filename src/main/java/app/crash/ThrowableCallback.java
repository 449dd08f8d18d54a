package app.crash;

public interface ThrowableCallback {
	/**
	 * Receives the throwable together with the coroutine step that drives the crash handling.
	 */
	Object handleError(Throwable throwable, CrashHandleCoroutine continuation);
}
