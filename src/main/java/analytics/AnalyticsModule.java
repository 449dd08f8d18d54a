package analytics;

import android.app.Application;

import app.analytics.SessionTracker;
import core.AnalyticsCore;
import zennonix.base.ZennonixCore;
import zennonix.runtime.ZennonixInitializer;
import zennonix.service.FactoryHolder;

/** The analytics (core) module, id 1: starts the SDK and joins the session tracker to the recorder. */
public final class AnalyticsModule extends ZennonixInitializer {
    public static final AnalyticsModule INSTANCE = (AnalyticsModule) FactoryHolder.DEFAULT_FACTORY.getValue();

    public final AnalyticsCore core;

    public AnalyticsModule(AnalyticsCore core) {
        this.core = core;
    }

    /** Registers the module (the first module registered starts the SDK) and hooks up the recorder. */
    public static void init(AnalyticsModule module, Application application) {
        if (module.initialize(application)) {
            module.core.attach((SessionTracker) ZennonixCore.sessionTracker.getValue());
        }
    }

    @Override
    public int getModuleId() {
        return 1;
    }
}
