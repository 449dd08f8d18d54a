package tracking;

import sessions.SessionStore;

/**
 * Registered in SessionTracker.sessionListeners; its store receives the session records.
 */
public final class SessionListener {
    public final SessionStore store;

    public SessionListener(SessionStore store) {
        this.store = store;
    }
}
