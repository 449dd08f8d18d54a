package androidx.appcompat.widget;

import analytics.DataModule;
import prefs.PreferenceStore;

/** ServiceFactory type 1 (no constant names it): the analytics data module over the preference store. */
public final class a0_2 extends DataModule {

    public a0_2(PreferenceStore store) {
        super(store);
    }
}
