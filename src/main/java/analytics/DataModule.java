package analytics;

import prefs.PreferenceStore;

/** The analytics module's data side (ServiceFactory type 2), over its preference store. */
public class DataModule {
    public final PreferenceStore store;

    public DataModule(PreferenceStore store) {
        this.store = store;
    }
}
