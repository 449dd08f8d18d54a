package coroutines

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

/** A stack frame that restores a saved context and thread state when its coroutine completes. */
abstract class RestorableFrame<T> : CoroutineStackFrame {
    @JvmField
    val threadLocal = ThreadLocal<Pair<CoroutineContext, Any?>>()
}
