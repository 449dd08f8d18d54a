package coroutines

import kotlin.coroutines.CoroutineContext

/** Marks a context whose coroutine was resumed undispatched; only then is a thread context restored. */
object ResumeMarker : CoroutineContext.Element {
    @JvmField
    val KEY = object : CoroutineContext.Key<ResumeMarker> {}

    override val key: CoroutineContext.Key<*>
        get() = KEY
}
