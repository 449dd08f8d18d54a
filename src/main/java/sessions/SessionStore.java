package sessions;

import android.content.SharedPreferences;

/**
 * The running session, and the preferences that keep the start of the last one ("lastOpened").
 */
public final class SessionStore {
    public final SharedPreferences preferences;
    public SessionRecord currentSession;

    public SessionStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }
}
