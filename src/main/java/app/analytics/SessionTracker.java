/*
 * Holds the app-wide tracking state and fans lifecycle events out to the listeners in its two
 * lists. dispatchActivityEvent opens a ScreenRecord per activity class on event 1, then closes and
 * records it on event 2. dispatchSessionEvent builds a SessionRecord on event 1; on event 2 it
 * closes that record, decides whether it fell on a different calendar day from the previous
 * session, and records it. Both read ZennonixInitializer.initTimeMillis, which the session start
 * must have set first. The paused, hasResumed and previousActivity fields are written by the
 * lifecycle observer.
 */
package app.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import app.engagement.EngagementManager;
import recorder.EventRecorder;
import zennonix.runtime.ZennonixInitializer;
import zennonix.runtime.RemoteConfigManager;
import zennonix.runtime.TrackingDependencies;
import screens.ScreenRecord;
import screens.ScreenStore;
import sessions.SessionRecord;
import sessions.SessionStore;
import solver.SolverUtils;
import zennonix.base.ZennonixCore;
import tracking.ScreenListener;
import tracking.SessionListener;
import zennonix.util.ZennonixHelper;
import kotlin.jvm.internal.Intrinsics;

public final class SessionTracker {

    public final EngagementManager engagementManager;

    public final RemoteConfigManager moduleUpdates;
    public final TrackingDependencies syncManager;
    public final Context context;

    /**
     * Bound to the main looper, so runnables posted through it run on the main thread whichever
     * thread posts them.
     */
    public final Handler handler;

    public final ArrayList activityListeners;
    public boolean paused;

    public final ArrayList sessionListeners;
    public boolean sessionStarted;
    public WeakReference previousActivity;
    public boolean hasResumed;

    public SessionTracker(Context context, EngagementManager zennonixEngagementManager, RemoteConfigManager zennonixModuleUpdates, TrackingDependencies syncManager) {
        Intrinsics.checkNotNullParameter(zennonixEngagementManager, "zennonixEngagementManager");
        Intrinsics.checkNotNullParameter(zennonixModuleUpdates, "zennonixModuleUpdates");
        Intrinsics.checkNotNullParameter(syncManager, "syncManager");
        this.context = context;
        this.engagementManager = zennonixEngagementManager;
        this.moduleUpdates = zennonixModuleUpdates;
        this.syncManager = syncManager;
        // A new tracker counts as paused until the first resume clears the flag.
        this.paused = true;
        this.handler = new Handler(Looper.getMainLooper());
        this.sessionListeners = new ArrayList();
        this.activityListeners = new ArrayList();
    }

    /**
     * Each listener gets its own record in its own store, so with two ScreenListeners one resume
     * creates two ScreenRecords for the same activity. An event other than 1 or 2 matches no case
     * and does nothing.
     */
    public final void dispatchActivityEvent(int event, Activity activity) {

        androidx.activity.IntEnums.checkEnumNotNull(event, "event");
        Intrinsics.checkNotNullParameter(activity, "activity");

        Iterator iterator = activityListeners.iterator();
        while (iterator.hasNext()) {
            ScreenListener listener = (ScreenListener) iterator.next();

            String activityClassCanonicalName;

            listener.getClass();
            if(event == 0)
                throw null;
            // Event 1 maps to case 0 (open a record) and event 2 to case 1 (close and record it).
            switch (event - 1) {
                case 0:
                    // Local and anonymous activity classes have no canonical name, and records are
                    // keyed by that name, so such activities are skipped for this listener.
                    activityClassCanonicalName = activity.getClass().getCanonicalName();
                    if(activityClassCanonicalName == null)
                        continue;
                    ScreenStore store = listener.store;

                    ScreenRecord activityRecord = new ScreenRecord(activityClassCanonicalName);
                    activityRecord.startTime = System.currentTimeMillis();

                    EventRecorder.instance.getClass();
                    activityRecord.carrierName = ZennonixHelper.getCarrierName(ZennonixCore.appContext);
                    activityRecord.orientation = SolverUtils.ordinalOf(androidx.window.layout.SdkUtils.getOrientation());
                    activityRecord.startBatteryLevel = ZennonixHelper.getBatteryLevel(ZennonixCore.appContext);
                    activityRecord.networkGeneration = androidx.window.layout.SdkUtils.getNetworkGeneration();
                    activityRecord.networkType = androidx.window.layout.SdkUtils.getNetworkType();

                    // Keyed by class name, so the end event can find the record again by
                    // recomputing the same name.
                    store.records.put(activityClassCanonicalName, activityRecord);
                    store.currentScreen = activityClassCanonicalName;
                    break;

                case 1:
                    activityClassCanonicalName = activity.getClass().getCanonicalName();
                    if(activityClassCanonicalName == null)
                        continue;
                    store = listener.store;

                    activityRecord = (ScreenRecord) store.records.get(activityClassCanonicalName);

                    // No record means this listener's store never saw a start for this class, so
                    // there is nothing to close.
                    if (activityRecord == null) {
                        continue;
                    } else {
                        activityRecord.endTime = System.currentTimeMillis();
                        // Copies the session start stamped on the first resume, linking the screen
                        // record to its session.
                        activityRecord.sessionStartTime = ZennonixInitializer.initTimeMillis;
                        EventRecorder recorder = EventRecorder.instance;
                        recorder.getClass();
                        activityRecord.endBatteryLevel = ZennonixHelper.getBatteryLevel(ZennonixCore.appContext);
                        recorder.record(activityRecord);
                    }
            }
        }
    }

    /**
     * Listeners are visited in list order; an event other than 1 or 2 does nothing.
     */
    public final void dispatchSessionEvent(int event) {
        androidx.activity.IntEnums.checkEnumNotNull(event, "event");

        Iterator iterator = sessionListeners.iterator();
        while (iterator.hasNext()) {
            SessionListener listener = (SessionListener) iterator.next();

            SessionStore sessionStore;
            long sessionStartTime;
            listener.getClass();

            if(event == 0)
                throw null;
            switch (event - 1) {
                case 0:
                    sessionStore = listener.store;
                    sessionStore.getClass();
                    sessionStartTime = ZennonixInitializer.initTimeMillis;
                    // While initTimeMillis is 0, no session start has been stamped, so no
                    // SessionRecord is created and the end event will find currentSession null.
                    if(sessionStartTime == 0L) {
                        continue;
                    }
                    else {
                        int batteryLevel = ZennonixHelper.getBatteryLevel(ZennonixCore.appContext);
                        SessionRecord session = new SessionRecord(batteryLevel, sessionStartTime);

                        String totalMemory = ZennonixHelper.getTotalMemory(ZennonixCore.appContext);
                        Intrinsics.checkNotNullParameter(totalMemory, "<set-?>");
                        session.totalMemory = totalMemory;

                        session.carrierName = ZennonixHelper.getCarrierName(ZennonixCore.appContext);
                        session.orientation = SolverUtils.ordinalOf(androidx.window.layout.SdkUtils.getOrientation());
                        session.networkGeneration = androidx.window.layout.SdkUtils.getNetworkGeneration();
                        session.networkType = androidx.window.layout.SdkUtils.getNetworkType();

                        String totalStorage = ZennonixHelper.getTotalStorage();
                        Intrinsics.checkNotNullParameter(totalStorage, "<set-?>");
                        session.totalStorage = totalStorage;

                        // currentSession hands the record over to the end event below; each start
                        // replaces the previous one.
                        sessionStore.currentSession = session;
                    }
                    break;

                case 1:
                    sessionStore = listener.store;

                    SessionRecord startedSession = sessionStore.currentSession;
                    // Without a started session there is nothing to end, and the lastOpened
                    // preference is left unchanged.
                    if (startedSession == null)
                        continue;
                    else {
                        startedSession.endTime = System.currentTimeMillis();
                        SharedPreferences prefs = sessionStore.preferences;
                        long lastOpened = prefs.getLong("lastOpened", 0L);
                        // The default of true covers the case where no lastOpened value has been
                        // stored yet, which reads as 0.
                        boolean isDifferentDay = true;

                        if(lastOpened != 0L) {
                            // Comparing yyyyMMdd strings tests calendar days, not 24-hour spans. A
                            // previous start at 23:50 and a check at 00:10 the next day give
                            // different strings and count as a different day, while 00:10 and
                            // 23:50 of one day match. Locale.US keeps the digits in a fixed form.
                            SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyyMMdd", Locale.US);

                            SharedPreferences sharedPrefs = ZennonixCore.getCorePreferences();
                            String timezoneId = sharedPrefs.getString("timezone_pref", null);
                            if(timezoneId != null) {
                                TimeZone userTimezone = TimeZone.getTimeZone(timezoneId);
                                simpledateformat.setTimeZone(userTimezone);
                            }
                            // Without a stored timezone preference, days are compared in the
                            // default timezone.
                            isDifferentDay = ! Intrinsics.areEqual(simpledateformat.format(new Date(lastOpened)), simpledateformat.format(new Date()));
                        }

                        startedSession.differentDay = isDifferentDay;
                        startedSession.endBatteryLevel = ZennonixHelper.getBatteryLevel(ZennonixCore.appContext);
                        EventRecorder.instance.record(startedSession);
                        // Stores this session's start time, not its end, so the next session's day
                        // check compares against when this one began.
                        prefs.edit().putLong("lastOpened", startedSession.startTime).apply();
                    }
            }
        }
    }
}
