/*
 * The base class for SDK modules; each subclass supplies a module id. The first initialize call in
 * the process sets up the shared SDK state under lock: it stores the app context, records the
 * start time and battery level, and launches device initialization. It also hooks up
 * activity-lifecycle tracking, attaches the engagement error handler to the crash handler, and
 * seeds the tracking status from string resources. Every call then adds the module to one shared
 * set. That set deduplicates by module id through equals and hashCode, so the return value says
 * whether this id was new.
 */
package zennonix.runtime;

import android.app.Application;
import android.content.Context;

import java.util.LinkedHashSet;
import java.util.concurrent.atomic.AtomicBoolean;

import app.analytics.ActivityLifecycleObserver;
import app.analytics.SessionTracker;
import app.zennonix.sync.DeviceInfoManager;
import app.zennonix.sync.DeviceInitTask;
import app.zennonix.sync.DeviceTrackingStatusStore;
import app.crash.CrashReportHandler;
import app.crash.CrashSyncTarget;
import zennonix.service.ServiceFactory;
import zennonix.util.ZennonixHelper;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;
import locator.AppticsLocator;
import solver.SolverUtils;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;

public abstract class ZennonixInitializer {
    /**
     * A LinkedHashSet keeps modules in registration order.
     */
    public static final LinkedHashSet instances = new LinkedHashSet<>();
    /**
     * Both names refer to the same set as instances, so they always hold the same modules.
     */
    public static final LinkedHashSet activeModules = instances, registry = instances;
    /**
     * This flag flips to true on the first initialize call and is never reset here, so the
     * one-time setup runs at most once per process.
     */
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    public static final Object lock = new Object();
    public static long initTimeMillis;
    public static int startBatteryLevel;

    public final Lazy engagementLazy = LazyKt.lazy(ServiceFactory.FACTORY_7);
    public final Lazy exceptionLazy = LazyKt.lazy(ServiceFactory.FACTORY_8);

    public static int defaultState = -1;
    public static int anonymityType = -1;

    public ZennonixInitializer() {
        LazyKt.lazy(ServiceFactory.FACTORY_9);
        LazyKt.lazy(ServiceFactory.FACTORY_10);
    }

    public final boolean initialize(Application application) {
        Intrinsics.checkNotNullParameter(application, "application");
        boolean added;
        synchronized (lock) {
            AtomicBoolean initialized = ZennonixInitializer.initialized;
            int trackingStatus = 1;
            // getAndSet both tests and sets the flag, so later calls skip setup even when the
            // first setup threw.
            if (!initialized.getAndSet(true)) {
                Context previousContext = AppticsLocator.appContext;
                Context applicationContext = application.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "application.applicationContext");
                // appContext is assigned first because the later steps in this block read it
                // through AppticsLocator.getAppContext().
                AppticsLocator.appContext = applicationContext;
                initTimeMillis = System.currentTimeMillis();
                startBatteryLevel = ZennonixHelper.getBatteryLevel(AppticsLocator.getAppContext());
                DeviceInfoManager deviceManager = AppticsLocator.getDeviceInfoManager();
                // Device initialization runs on the device manager's own coroutine scope and is
                // not awaited, so initialize can return before it finishes.
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(deviceManager.coroutineContext), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DeviceInitTask(deviceManager, null));
                SessionTracker sessionTracker = (SessionTracker) AppticsLocator.sessionTracker.getValue();
                ((Application) sessionTracker.context).registerActivityLifecycleCallbacks(AppticsLocator.activityTracker = new ActivityLifecycleObserver(sessionTracker));
                CrashReportHandler crashHandler = (CrashReportHandler) AppticsLocator.crashReportHandler.getValue();
                EngagementErrorHandler errorHandler = (EngagementErrorHandler) AppticsLocator.engagementErrorHandler.getValue();
                crashHandler.callbacks.add(errorHandler);
                // parseInt throws a NumberFormatException if the resource is not an integer. By
                // that point initialized is already true, so the rest of the setup is then skipped
                // for good.
                defaultState = Integer.parseInt(ZennonixHelper.getStringResource(AppticsLocator.getAppContext(), "zennonix_default_state"));
                ZennonixInitializer.anonymityType = Integer.parseInt(ZennonixHelper.getStringResource(AppticsLocator.getAppContext(), "zennonix_anonymity_type"));
                DeviceTrackingStatusStore statusStore = AppticsLocator.getTrackingStatusStore();
                // The status is seeded only while the store reports -2. With defaultState 1 and
                // anonymityType 0 it becomes 1. With defaultState 1 and any other anonymityType it
                // becomes 4. Any other defaultState gives -1.
                if (statusStore.getTrackingStatus() == -2) {
                    if (defaultState == 1) {
                        if (ZennonixInitializer.anonymityType != 0) {
                            trackingStatus = 4;
                        }
                    } else {
                        trackingStatus = -1;
                    }

                    statusStore.setTrackingStatus(trackingStatus);
                }
            }

            // This step runs on every call, still under lock. Another instance with the same
            // module id counts as already present and returns false.
            added = ZennonixInitializer.instances.add(this);
        }
        return added;
    }

    /** Registers this module for the app of this context (starting the SDK on first use); true when it was new. */
    public boolean isEnabled(Context context) {
        return initialize((Application) context.getApplicationContext());
    }

    public final CrashSyncTarget getExceptionManager() {
        // The exception manager is created from FACTORY_8 on the first call and reused after that.
        return (CrashSyncTarget) this.exceptionLazy.getValue();
    }

    public abstract int getModuleId();

    @Override
    public final boolean equals(Object other) {
        if (other == null) return false;
        // Equality depends only on the module id, so distinct subclasses that report the same id
        // are treated as the same module.
        return other instanceof ZennonixInitializer && ((ZennonixInitializer) other).getModuleId() == getModuleId();
    }

    @Override
    public final int hashCode() {
        // Module id minus 1; ordinalOf rejects 0 with a NullPointerException.
        return SolverUtils.ordinalOf(getModuleId());
    }
}
