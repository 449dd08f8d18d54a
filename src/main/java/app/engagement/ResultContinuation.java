package app.engagement;

import app.coroutines.e_2;

/**
 * Continuation for EngagementUploader.syncStats. It stores the resumed value and passes itself
 * back into that method.
 */
public final class ResultContinuation extends l4.c_2 {
    public final EngagementUploader owner;
    public Object result;
    public int stateBits;

    public ResultContinuation(EngagementUploader owner, e_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object l(Object obj) {
        this.result = obj;
        // marks the continuation as resumed
        this.stateBits |= Integer.MIN_VALUE;
        // This continuation is handed back in, so syncStats continues from the state stored here.
        return this.owner.syncStats(this);
    }
}
