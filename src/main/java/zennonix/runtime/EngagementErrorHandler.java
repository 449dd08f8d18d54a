/*
 * A crash-handler callback that, for any reported throwable, first dispatches session event 2 to
 * the session tracker and then ends the engagement session. It returns Unit directly and never
 * suspends. The engagement manager is cast to EngagementManagerImpl, so any other implementation
 * fails with a ClassCastException when an error arrives.
 */
package zennonix.runtime;

import app.analytics.SessionTracker;
import kotlin.coroutines.Continuation;
import app.crash.ThrowableCallback;
import app.engagement.EngagementManager;
import app.engagement.EngagementManagerImpl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

/**
 * Added to the crash handler's callbacks during ZennonixInitializer setup.
 */
public final class EngagementErrorHandler implements ThrowableCallback {
    public final EngagementManager engagementManager;
    public final SessionTracker lifeCycleDispatcher;

    /**
     * The constructor rejects null arguments with Kotlin's standard null-parameter exception
     * before storing them.
     */
    public EngagementErrorHandler(EngagementManager engagementManager, SessionTracker lifeCycleDispatcher) {
        Intrinsics.checkNotNullParameter(engagementManager, "engagementManager");
        Intrinsics.checkNotNullParameter(lifeCycleDispatcher, "lifeCycleDispatcher");
        super();
        this.engagementManager = engagementManager;
        this.lifeCycleDispatcher = lifeCycleDispatcher;
    }

    /*  Ends the session when a throwable is reported  */
    @Override
    public final Object handleError(Throwable e, Continuation continuation) {
        this.lifeCycleDispatcher.dispatchSessionEvent(2);
        ((EngagementManagerImpl)this.engagementManager).endSession();
        return Unit.INSTANCE;
    }
}
