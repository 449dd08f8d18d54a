/*
 * Checks that with tracking state 3, a session that visits two screens and then goes to the
 * background leaves no EngagementStats row.
 */
package sdkengagement;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tracking.TrackingController;

@RunWith(RobolectricTestRunner.class)
public class TrackingOffTest {

    @Test
    public void withUsageTrackingOffNoSessionIsStored() throws Exception {
        EngagementTestSupport.awaitDeviceRow();
        // Crash reports only: usage is not tracked.
        TrackingController.getInstance().setState(3);
        EngagementTestSupport.background(EngagementTestSupport.visitTwoScreens());
        assertEquals(0, EngagementTestSupport.storedStats().size());
    }
}
