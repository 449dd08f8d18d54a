/*
 * Checks what AppDelegate's startup leaves behind under Robolectric. That state is the initializer
 * flag and registered modules, and a CrashReportHandler installed as the default uncaught handler
 * with the engagement and crash callbacks. It also includes a tracking status seeded from the
 * initializer's defaults, and a device row written by a background bootstrap. The second test
 * asserts that ZennonixCore, AppticsLocator and AppticsProvider hand out the same objects, so
 * state set through one name is seen through the others.
 */
package sdkcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.zoho.AppDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import analytics.AnalyticsModule;
import app.crash.CrashReportHandler;
import app.report.CrashCallbackHolder;
import app.report.CrashReporting;
import locator.AppticsLocator;
import provider.AppticsProvider;
import zennonix.base.ZennonixCore;
import zennonix.runtime.EngagementErrorHandler;
import zennonix.runtime.ZennonixInitializer;

/** The SDK start that the Application runs, and the one locator every caller reaches it through. */
@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    @Test
    public void applicationStartRunsTheSdkStart() throws Exception {
        // Robolectric creates the manifest's Application, whose onCreate starts the SDK.
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppDelegate);
        assertTrue(ZennonixInitializer.initialized.get());
        assertTrue(ZennonixInitializer.instances.contains(AnalyticsModule.INSTANCE));
        assertTrue(ZennonixInitializer.instances.contains(CrashReporting.INSTANCE));
        assertNotNull(ZennonixCore.activityTracker);

        // Forcing the lazy holder gives the same handler startup installed process-wide.
        CrashReportHandler handler = (CrashReportHandler) ZennonixCore.crashReportHandler.getValue();
        assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
        assertTrue(handler.callbacks.stream().anyMatch(l -> l instanceof EngagementErrorHandler));
        assertTrue(handler.callbacks.contains(CrashCallbackHolder.callback.getValue()));

        assertEquals(1, ZennonixInitializer.defaultState);
        assertEquals(1, ZennonixInitializer.anonymityType);
        // Nothing was stored: default state 1 with anonymity 1 seeds "usage and crashes, anonymous".
        assertEquals(4, ZennonixCore.getTrackingStatusStore().getTrackingStatus());

        // The device-info bootstrap stores the device row in the background.
        long deadline = System.currentTimeMillis() + 20_000;
        // Polls for up to 20 seconds, idling the main looper and sleeping 100 ms after each empty
        // count; exactly one row is expected, so a second insert would also fail the test.
        int rows = 0;
        while (rows == 0 && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            try (Cursor cursor = ZennonixCore.getDatabase().getOpenHelper().getReadableDatabase()
                    .query("SELECT COUNT(*) FROM ZennonixDeviceInfo")) {
                cursor.moveToFirst();
                rows = cursor.getInt(0);
            }
            if (rows == 0) {
                Thread.sleep(100);
            }
        }
        assertEquals(1, rows);
    }

    @Test
    public void everyLocatorNameGivesTheSameInstances() {
        assertSame(ZennonixCore.sessionTracker.getValue(), AppticsLocator.sessionTracker.getValue());
        assertSame(ZennonixCore.crashReportHandler.getValue(), AppticsLocator.crashReportHandler.getValue());
        // The tracking store and core preferences reached through the provider's holder are the
        // identical objects, not copies.
        assertSame(AppticsLocator.getTrackingStatusStore(), AppticsProvider.getZennonixHolder().trackingStore);
        assertSame(ZennonixCore.getCorePreferences(), AppticsProvider.getZennonixHolder().preferences);
        assertSame(CrashReporting.INSTANCE.getExceptionManager(), ZennonixCore.crashSyncTarget.getValue());
    }
}
