/*
 * Turns activity resume and pause callbacks into SessionTracker state and events. A resume keeps a
 * weak reference to the activity. Only on the tracker's first resume does it launch a coroutine on
 * the IO dispatcher, stamp the session start time and battery level, and dispatch the session
 * start before the screen start. A pause sets paused, schedules delayed work on the tracker's
 * main-thread handler and dispatches the screen end.
 */
package app.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import zennonix.runtime.ZennonixInitializer;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlin.coroutines.EmptyCoroutineContext;
import zennonix.util.ZennonixHelper;
import kotlin.jvm.internal.Intrinsics;

public final class ActivityLifecycleObserver implements Application.ActivityLifecycleCallbacks {

    public final SessionTracker tracker;

    public ActivityLifecycleObserver(SessionTracker sessionTracker) {
        this.tracker = sessionTracker;
    }

    @Override
    public final void onActivityPaused(Activity activity) {

        Intrinsics.checkNotNullParameter(activity, "activity");

        // Immediately update paused state
        tracker.paused = true;

        // Runs on the main looper 500 ms after the pause, so a resume arriving sooner will already
        // have set paused back to false by then.
        tracker.handler.postDelayed(new androidx.activity.SessionEndRunnable(10, tracker), 500);

        // Event 2 reaches case 1 of dispatchActivityEvent, which closes and records this
        // activity's screen record.
        tracker.dispatchActivityEvent(2, activity);
        tracker.previousActivity = null;
    }

    @Override
    public final void onActivityResumed(Activity activity) {

        Intrinsics.checkNotNullParameter(activity, "activity");

        WeakReference weakRef = new WeakReference<>(activity);
        tracker.previousActivity = weakRef;
        tracker.paused = false;

        // hasResumed is read before it is set, so only the first resume in this tracker's lifetime
        // takes the branch below.
        boolean firstResumed = tracker.hasResumed;
        tracker.hasResumed = true;
        // On the first resume since the tracker was created, start the session
        if (! firstResumed) {
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CrashCallback(tracker, null));

            // Must precede dispatchSessionEvent(1), which skips every session listener while
            // initTimeMillis is still 0.
            ZennonixInitializer.initTimeMillis = System.currentTimeMillis();
            ZennonixInitializer.startBatteryLevel = ZennonixHelper.getBatteryLevel(activity);

            tracker.sessionStarted = true;
            tracker.dispatchSessionEvent(1);
        }
        tracker.dispatchActivityEvent(1, activity);
    }

    /**
     * This and the remaining callbacks only reject null parameters; no tracking happens at create,
     * start, stop, save or destroy.
     */
    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }
    @Override
    public final void onActivityStarted(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }
    @Override
    public final void onActivityStopped(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }
    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(outState, "outState");
    }
    @Override
    public final void onActivityDestroyed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }
}
