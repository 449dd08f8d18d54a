/*
 * A continuation frame for StatsSyncWorker.doWork. When resumed, it stores the result, sets the
 * sign bit of label and calls doWork again with itself. This follows Kotlin's state-machine
 * convention, where the sign bit marks a resumed frame that doWork should continue from instead of
 * replacing.
 */
package zennonix.runtime;

import kotlin.coroutines.Continuation;
import com.zoho.zennonix.core.StatsSyncWorker;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SyncWorkerContinuation extends ContinuationImpl {
    public final StatsSyncWorker worker;
    public int label;
    public Object result;
    public SyncWorkerContinuation(StatsSyncWorker worker, Continuation continuation) {
        this.worker = worker;
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // OR with Integer.MIN_VALUE sets only the sign bit, leaving the stored state number in the
        // low bits intact.
        this.label |= Integer.MIN_VALUE;
        Object outcome = this.worker.doWork(this);
        return outcome;
    }
}
