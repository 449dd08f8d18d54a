package app.zennonix.sync;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TokenFetchContinuation extends ContinuationImpl {
    public Object L$0;
    public kotlinx.coroutines.sync.Mutex L$1;
    public Object result;
    public int label;
    public final DeviceTrackingStatusStore this$0;

    public TokenFetchContinuation(DeviceTrackingStatusStore store, Continuation continuation) {
        super(continuation);
        this.this$0 = store;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the top bit of label and keeps the low bits. syncStatus gets this same object back,
        // so L$0, L$1 and label carry across the resume.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.syncStatus(this);
    }
}
