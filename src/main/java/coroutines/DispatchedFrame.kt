package coroutines

import kotlin.coroutines.jvm.internal.CoroutineStackFrame

/** A stack frame that dispatches its continuation: the search for a thread context stops there. */
interface DispatchedFrame : CoroutineStackFrame
