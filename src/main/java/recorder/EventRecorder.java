package recorder;

import app.analytics.SessionTracker;
import app.engagement.EngagementManagerImpl;

import screens.ScreenRecord;
import screens.ScreenStore;
import sessions.SessionRecord;
import sessions.SessionStore;
import zennonix.base.ZennonixCore;
import tracking.ScreenListener;
import tracking.SessionListener;
import zennonix.runtime.ZennonixInitializer;

/**
 * Hands the records SessionTracker closes, and the logged events, to the engagement manager.
 */
public final class EventRecorder {
    public static final EventRecorder instance = new EventRecorder();

    public EngagementManagerImpl manager;
    public ScreenStore screenStore;

    /** Registers the screen and session listeners on the tracker; called once by the analytics module. */
    public synchronized void register(SessionTracker tracker) {
        if (manager != null) {
            return;
        }
        manager = (EngagementManagerImpl) tracker.engagementManager;
        screenStore = new ScreenStore();
        tracker.activityListeners.add(new ScreenListener(screenStore));
        tracker.sessionListeners.add(new SessionListener(new SessionStore(ZennonixCore.getCorePreferences())));
    }

    public void record(ScreenRecord record) {
        if (manager != null) {
            manager.addScreen(record);
        }
    }

    public void record(SessionRecord record) {
        if (manager != null) {
            manager.setSession(record);
        }
    }

    /** Records an event of the current session on the current screen. */
    public void recordEvent(String name) {
        if (manager != null) {
            manager.addEvent(name, screenStore.currentScreen, ZennonixInitializer.initTimeMillis);
        }
    }
}
