package sdkcrash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static sdkcrash.CrashTestSupport.crashOnMainThread;
import static sdkcrash.CrashTestSupport.prefs;
import static sdkcrash.CrashTestSupport.value;
import static sdkcrash.CrashTestSupport.waitUntil;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.zoho.revenueforecaster.GraphAndTableView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import report.ConsentPreferences;
import server.ZennonixServer;
import zennonix.base.ZennonixCore;

/** The next start after a crash that was not reported asks whether to send it. */
@RunWith(RobolectricTestRunner.class)
public class CrashConsentTest {
    // One server for the class: the app keeps the device and token it registered with it.
    private static ZennonixServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ZennonixServer.start(ZennonixServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Taps a button of the dialog; the dialog hands the tap on through the main looper. */
    private static void tap(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A crash while crash reports are off (usage-only status 2), then the chart screen starts. */
    private static AlertDialog crashThenNextStart() throws Exception {
        CrashTestSupport.reset(2);
        server.uploads.clear();
        crashOnMainThread(new IllegalStateException("boom"));
        Robolectric.buildActivity(GraphAndTableView.class).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Send", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        return dialog;
    }

    /** Another start of the chart screen shows no dialog. */
    private static void nextStartAsksNothing(Dialog last) {
        Robolectric.buildActivity(GraphAndTableView.class).setup();
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void sendUploadsTheCrashAndItIsNotAskedAgain() throws Exception {
        AlertDialog dialog = crashThenNextStart();

        tap(dialog, DialogInterface.BUTTON_POSITIVE);

        waitUntil(() -> server.uploads("crash").size() == 1 && value("SELECT COUNT(*) FROM CrashStats") == 0);
        assertTrue(prefs().getBoolean("isLastCrashTracked", false));
        assertEquals(0, value("SELECT COUNT(*) FROM CrashStats"));
        assertEquals("boom", server.uploads("crash").get(0).body.getJSONArray("crashes").getJSONObject(0).getString("issuename"));
        nextStartAsksNothing(dialog);
    }

    @Test
    public void alwaysSendTurnsCrashReportsOnAndStopsAsking() throws Exception {
        AlertDialog dialog = crashThenNextStart();

        tap(dialog, DialogInterface.BUTTON_NEGATIVE);

        // Usage-only becomes usage and crash reports; the crash shown is sent as well.
        assertEquals(1, ZennonixCore.getTrackingStatusStore().getTrackingStatus());
        assertTrue(ConsentPreferences.preferences.getValue().getBoolean("dontShowPopupAgain", false));
        waitUntil(() -> server.uploads("crash").size() == 1);
        assertEquals(1, server.uploads("crash").size());
        // Crash reports turned off again later: a new crash is not asked about any more.
        ZennonixCore.getTrackingStatusStore().setTrackingStatus(2);
        crashOnMainThread(new IllegalStateException("again"));
        nextStartAsksNothing(dialog);
    }

    @Test
    public void dontSendForgetsTheCrash() throws Exception {
        AlertDialog dialog = crashThenNextStart();

        tap(dialog, DialogInterface.BUTTON_NEUTRAL);

        assertNull(prefs().getString("lastCrashInfo", null));
        assertEquals(0, value("SELECT COUNT(*) FROM CrashStats"));
        nextStartAsksNothing(dialog);
    }
}
