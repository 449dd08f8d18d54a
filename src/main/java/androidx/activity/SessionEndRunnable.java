package androidx.activity;

import androidx.window.layout.SdkUtils;

import app.analytics.SessionTracker;

/**
 * Runnable posted by ActivityLifecycleObserver 500 ms after each pause (kind 10): when no activity
 * has resumed since, the app is in the background and the session ends.
 */
public final class SessionEndRunnable implements Runnable {
    public final int kind;
    public final Object owner;

    public SessionEndRunnable(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        SessionTracker tracker = (SessionTracker) owner;
        if (!tracker.paused || !tracker.sessionStarted) {
            return;
        }
        tracker.sessionStarted = false;
        // The next resume starts a new session.
        tracker.hasResumed = false;
        tracker.dispatchSessionEvent(2);
        tracker.engagementManager.endSession();
        SdkUtils.scheduleStatsSync();
    }
}
