/*
 * Coroutine continuation for syncStats: on resume it stores the result, sets the sign bit of
 * stateBits and calls syncStats(this) again with itself as the continuation.
 */
package app.engagement;

import kotlin.coroutines.Continuation;

public final class ResultContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final EngagementManagerImpl owner;
    public Object result;
    public int stateBits;

    public ResultContinuation(EngagementManagerImpl owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // marks the continuation as resumed
        this.stateBits |= Integer.MIN_VALUE;
        return this.owner.syncStats(this);
    }
}
