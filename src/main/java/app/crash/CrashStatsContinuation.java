package app.crash;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CrashStatsContinuation extends ContinuationImpl {
	public int result1;
	public final CrashSyncManager owner1;
	public Object result;
	
	@Override
	public final Object invokeSuspend(Object result2) {
		this.result = result2;
		// The sign bit in result1 flags a resumption. hasUnsentCrashes is re-entered with this
		// same step.
		this.result1 |= Integer.MIN_VALUE;
		return owner1.hasUnsentCrashes(this);
	}
	
	public CrashStatsContinuation(CrashSyncManager owner, Continuation completion) {
		super(completion);
		this.owner1 = owner;
	}
}
