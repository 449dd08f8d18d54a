/*
 * Coroutine continuation for syncEngagements: when resumed it stores the result, sets the sign bit
 * of stateBits and calls syncEngagements(0, 0, this) again with itself as the continuation.
 */
package app.engagement;

import kotlin.coroutines.Continuation;

public final class InvokeContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final EngagementManagerImpl owner;
    public Object result;
    public int resultBits;
    public int stateBits;
    public Object typeBits;

    public InvokeContinuation(EngagementManagerImpl owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // marks the continuation as resumed
        this.stateBits |= Integer.MIN_VALUE;
        return this.owner.syncEngagements(0, 0, this);
    }
}
