package sdkengagement;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.zoho.AboutActivity;
import com.zoho.FinanceAppListActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import analytics.AnalyticsHelper;
import zennonix.base.ZennonixCore;

/** What the engagement tests share: the app's DB rows, and a foreground visit of two of its screens. */
final class EngagementTestSupport {
    private EngagementTestSupport() {
    }

    static SupportSQLiteDatabase db() {
        return ZennonixCore.getDatabase().getOpenHelper().getWritableDatabase();
    }

    /** The first column of the first row the query gives. */
    static long value(String sql, Object... args) {
        try (Cursor cursor = db().query(sql, args)) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }

    /** The device-info bootstrap of the SDK start stores the device row in the background. */
    static void awaitDeviceRow() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (value("SELECT COUNT(*) FROM ZennonixDeviceInfo") == 0 && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
    }

    static List<JSONObject> storedStats() throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        try (Cursor cursor = db().query("SELECT statsJson FROM EngagementStats ORDER BY rowId")) {
            while (cursor.moveToNext()) {
                rows.add(new JSONObject(cursor.getString(0)));
            }
        }
        return rows;
    }

    /**
     * The about screen, an event logged there, then the related-apps list; a pause that a resume
     * follows within 500 ms does not end the session. Returns the list screen, still in the
     * foreground.
     */
    static ActivityController<FinanceAppListActivity> visitTwoScreens() {
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
        AnalyticsHelper.logEvent(about.get(), "Promotions-Open_Books");
        about.pause();
        ActivityController<FinanceAppListActivity> list = Robolectric.buildActivity(FinanceAppListActivity.class).setup();
        about.stop();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        return list;
    }

    /** The app goes to the background: the session ends once the 500 ms runnable finds it still paused. */
    static void background(ActivityController<?> activity) {
        activity.pause().stop();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }
}
