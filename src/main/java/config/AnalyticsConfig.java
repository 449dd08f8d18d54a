package config;

import core.AnalyticsCore;

/** The analytics module's configuration (ServiceFactory type 3), bound to the module's core. */
public final class AnalyticsConfig {
    public final AnalyticsCore core;

    public AnalyticsConfig(AnalyticsCore core) {
        this.core = core;
    }
}
