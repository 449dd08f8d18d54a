/*
 * Checks that the crash handler's engagement listener stores the running session when given an
 * exception. Once the device row exists, setting up the about screen starts a session; handleError
 * then runs to its end through runBlocking. Exactly one stored row is expected, whose first
 * session starts at the SDK's init time.
 */
package sdkengagement;

import static org.junit.Assert.assertEquals;

import com.zoho.AboutActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import zennonix.base.ZennonixCore;
import zennonix.runtime.EngagementErrorHandler;
import zennonix.runtime.ZennonixInitializer;

@RunWith(RobolectricTestRunner.class)
public class CrashEndsSessionTest {

    @Test
    public void theCrashHandlersEngagementListenerStoresTheRunningSession() throws Exception {
        EngagementTestSupport.awaitDeviceRow();
        // Setting up the screen puts the app in the foreground, which gives the session that the
        // listener then stores.
        Robolectric.buildActivity(AboutActivity.class).setup();
        EngagementErrorHandler listener = (EngagementErrorHandler) ZennonixCore.engagementErrorHandler.getValue();
        // As CrashReportHandler runs its listeners for an uncaught exception.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> listener.handleError(new IllegalStateException("crash"), continuation));

        List<JSONObject> rows = EngagementTestSupport.storedStats();
        assertEquals(1, rows.size());
        JSONObject session = rows.get(0).getJSONArray("sessions").getJSONObject(0);
        // The stored session's start is the SDK's init time.
        assertEquals(ZennonixInitializer.initTimeMillis, session.getLong("starttime"));
    }
}
