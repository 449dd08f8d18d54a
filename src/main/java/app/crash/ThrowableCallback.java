/*
 * Receives a Throwable in a suspend-style call; the Continuation resumes the caller.
 */
package app.crash;

import kotlin.coroutines.Continuation;

public interface ThrowableCallback {
	Object handleError(Throwable throwable, Continuation continuation);
}
