package app.engagement;

import app.coroutines.e_2;

/**
 * Continuation for EngagementUploader.syncEngagements. Resuming passes this object back into that
 * method.
 */
public final class InvokeContinuation extends l4.c_2 {
    public final EngagementUploader owner;
    public Object result;
    public int resultBits;
    public int stateBits;
    public Object typeBits;

    public InvokeContinuation(EngagementUploader owner, e_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object l(Object obj) {
        this.result = obj;
        // marks the continuation as resumed
        this.stateBits |= Integer.MIN_VALUE;
        // The zero and null arguments are fixed here and do not come from the resumed value.
        return EngagementUploader.syncEngagements(this.owner, 0, 0, 0, null, this);
    }
}
