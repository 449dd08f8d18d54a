package core;

import analytics.AnalyticsModule;

/** The core (analytics) module under the name the module-id lookup touches. */
public final class CoreModule {
    public static final AnalyticsModule instance = AnalyticsModule.INSTANCE;

    private CoreModule() {
    }
}
