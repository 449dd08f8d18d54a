package sdkcrash;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;

import androidx.sqlite.db.SupportSQLiteDatabase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import app.crash.CrashSyncManager;
import app.report.CrashReporting;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import zennonix.base.ZennonixCore;

/** What the crash tests share: the crash manager, its prefs and rows, a crash, and waiting for the background. */
final class CrashTestSupport {
    private CrashTestSupport() {
    }

    static CrashSyncManager manager() {
        return (CrashSyncManager) CrashReporting.INSTANCE.getExceptionManager();
    }

    static SharedPreferences prefs() {
        return manager().preferences;
    }

    static SupportSQLiteDatabase db() {
        return ZennonixCore.getDatabase().getOpenHelper().getWritableDatabase();
    }

    static long value(String sql, Object... args) {
        try (Cursor cursor = db().query(sql, args)) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }

    /** Runs a suspend call of the app from Java to its end. */
    static <T> T await(Function2<CoroutineScope, Continuation<? super T>, Object> block) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, block);
    }

    /**
     * A fresh state for each test: the SDK is started once per process, so stored crashes, the crash
     * prefs and the popup opt-out of an earlier test are cleared, and the given tracking status set.
     */
    static void reset(int trackingStatus) throws InterruptedException {
        db().execSQL("DELETE FROM CrashStats");
        db().execSQL("DELETE FROM NonFatalStats");
        prefs().edit().remove("lastCrashInfo").remove("isLastCrashTracked").remove("dontShowPopupAgain").commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("analytics_preferences", Context.MODE_PRIVATE)
                .edit().putBoolean("permission_first_time", false).commit();
        ZennonixCore.getTrackingStatusStore().setTrackingStatus(trackingStatus);
        waitUntil(() -> value("SELECT COUNT(*) FROM ZennonixDeviceInfo") > 0);
    }

    /** An exception nothing caught on the main thread, as the runtime hands it to the default handler. */
    static void crashOnMainThread(Throwable error) {
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Looper.getMainLooper().getThread(), error);
    }

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }
}
