package app.crash;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CrashStatsContinuation extends ContinuationImpl {
	public int label;
	public final CrashSyncManager owner;
	public Object result;
	
	@Override
	public final Object invokeSuspend(Object result) {
		this.result = result;
		// The sign bit in label flags a resumption. hasUnsentCrashes is re-entered with this
		// same step.
		this.label |= Integer.MIN_VALUE;
		return owner.hasUnsentCrashes(this);
	}
	
	public CrashStatsContinuation(CrashSyncManager owner, Continuation completion) {
		super(completion);
		this.owner = owner;
	}
}
