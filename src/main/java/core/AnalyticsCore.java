package core;

import app.analytics.SessionTracker;
import recorder.EventRecorder;

/** The analytics module's work at start: the session tracker's records go to the recorder. */
public final class AnalyticsCore {

    public void attach(SessionTracker tracker) {
        EventRecorder.instance.register(tracker);
    }
}
