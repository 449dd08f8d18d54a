package prefs;

import android.content.SharedPreferences;

/** The analytics module's "analytics_settings" preferences (ServiceFactory type 6). */
public final class PreferenceStore {
    public final SharedPreferences preferences;

    public PreferenceStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }
}
