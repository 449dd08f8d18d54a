package app.zennonix.sync;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TokenFetchContinuation extends ContinuationImpl {
    public Object receiver;
    public kotlinx.coroutines.sync.Mutex mutex;
    public Object result;
    public int label;
    public final DeviceTrackingStatusStore store;

    public TokenFetchContinuation(DeviceTrackingStatusStore store, Continuation continuation) {
        super(continuation);
        this.store = store;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the top bit of label and keeps the low bits. syncStatus gets this same object back,
        // so receiver, mutex and label carry across the resume.
        this.label |= Integer.MIN_VALUE;
        return this.store.syncStatus(this);
    }
}
